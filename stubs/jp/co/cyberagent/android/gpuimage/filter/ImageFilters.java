// Stand-in: the app's bitmap filters (not GPUImage's public API, and GPUImage renders through
// OpenGL, which does not run here), computed on the CPU with OpenCV. Every member returns a new
// bitmap of the input's size and leaves the input alone.
package jp.co.cyberagent.android.gpuimage.filter;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.List;

public class ImageFilters {

    static {
        OpenCVLoader.initDebug();
    }

    private ImageFilters() {
    }

    /**
     * Strength of the B&W and colour filters: the neighbourhood that counts as background, from
     * twice (BLURSIZE_2) to half (BLURSIZE_2M) the base size. The Y variants are the second B&W
     * and colour filters.
     */
    public enum BlurSize {
        BLURSIZE_2(2f, false), BLURSIZE_1(1.5f, false), BLURSIZE_BASE(1f, false),
        BLURSIZE_1M(0.75f, false), BLURSIZE_2M(0.5f, false),
        BLURSIZE_2Y(2f, true), BLURSIZE_1Y(1.5f, true), BLURSIZE_BASEY(1f, true),
        BLURSIZE_1MY(0.75f, true), BLURSIZE_2MY(0.5f, true);

        final float scale;
        final boolean y;

        BlurSize(float scale, boolean y) {
            this.scale = scale;
            this.y = y;
        }

        /** Odd neighbourhood size: a sixteenth of the shorter side at the base strength. */
        int blockSize(Mat image) {
            int size = (int) (Math.min(image.rows(), image.cols()) / 16f * scale);
            return Math.max(3, size | 1);
        }
    }

    /** Grayscale. */
    public static Bitmap grayscale(Context context, Bitmap in) {
        return bitmap(gray(in));
    }

    /** B&W: adaptive threshold (B&W 1), or background flattened then Otsu threshold (Y: B&W 2). */
    public static Bitmap blackAndWhite(Context context, BlurSize size, Bitmap in) {
        Mat gray = gray(in);
        int block = size.blockSize(gray);
        Mat bw = new Mat();
        if (size.y) {
            Imgproc.threshold(flatten(gray, block), bw, 0, 255, Imgproc.THRESH_BINARY | Imgproc.THRESH_OTSU);
        } else {
            Imgproc.adaptiveThreshold(gray, bw, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, block, 12);
        }
        gray.release();
        return bitmap(bw);
    }

    /** Colour: each channel divided by its background (Color 1), or the luma only (Y: Color 2). */
    public static Bitmap color(Context context, BlurSize size, Bitmap in) {
        Mat rgb = rgba(in);
        Imgproc.cvtColor(rgb, rgb, Imgproc.COLOR_RGBA2RGB);
        if (size.y) {
            Imgproc.cvtColor(rgb, rgb, Imgproc.COLOR_RGB2YCrCb);
        }
        List<Mat> channels = new ArrayList<Mat>();
        Core.split(rgb, channels);
        int block = size.blockSize(rgb);
        for (int i = 0; i < (size.y ? 1 : 3); i++) {
            channels.set(i, flatten(channels.get(i), block));
        }
        Core.merge(channels, rgb);
        if (size.y) {
            Imgproc.cvtColor(rgb, rgb, Imgproc.COLOR_YCrCb2RGB);
        }
        return bitmap(rgb);
    }

    /** Detection step "simple": grayscale, with dark detail narrower than 2n+1 pixels closed. */
    public static Bitmap closeDarkDetail(Context context, int n, Bitmap in) {
        Mat gray = gray(in);
        Mat kernel = Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, new Size(2 * n + 1, 2 * n + 1));
        Imgproc.morphologyEx(gray, gray, Imgproc.MORPH_CLOSE, kernel);
        return bitmap(gray);
    }

    /** Detection step "blurred": Gaussian blur with the given sigma. */
    public static Bitmap blur(Context context, float sigma, Bitmap in) {
        Mat image = rgba(in);
        Imgproc.GaussianBlur(image, image, new Size(0, 0), sigma);
        return bitmap(image);
    }

    /** Detection step "final": grayscale stretched to the full range unless nearly flat. */
    public static Bitmap stretchContrast(Context context, Bitmap in) {
        Mat gray = gray(in);
        Core.MinMaxLocResult range = Core.minMaxLoc(gray);
        if (range.maxVal - range.minVal >= 32) {
            Core.normalize(gray, gray, 0, 255, Core.NORM_MINMAX);
        }
        return bitmap(gray);
    }

    /** channel * 255 / background, the background being the channel with its dark detail removed, blurred. */
    private static Mat flatten(Mat channel, int block) {
        Mat background = new Mat();
        int detail = Math.max(3, (block / 4) | 1);
        Imgproc.dilate(channel, background, Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(detail, detail)));
        Imgproc.blur(background, background, new Size(block, block));
        Mat flat = new Mat();
        Core.divide(channel, background, flat, 255);
        background.release();
        return flat;
    }

    private static Mat rgba(Bitmap in) {
        Mat image = new Mat();
        Utils.bitmapToMat(in, image);
        return image;
    }

    private static Mat gray(Bitmap in) {
        Mat image = rgba(in);
        Imgproc.cvtColor(image, image, Imgproc.COLOR_RGBA2GRAY);
        return image;
    }

    /** A new ARGB_8888 bitmap of the mat (gray, RGB or RGBA); the mat is released. */
    private static Bitmap bitmap(Mat image) {
        Bitmap out = Bitmap.createBitmap(image.cols(), image.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(image, out);
        image.release();
        return out;
    }
}

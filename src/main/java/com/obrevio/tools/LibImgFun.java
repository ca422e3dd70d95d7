package com.obrevio.tools;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfDouble;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Finds the corners of a document page and crops it out with a perspective warp, using OpenCV.
 * Corners are 8 ints, the x,y pairs of top-left, top-right, bottom-right and bottom-left.
 */
public class LibImgFun {

    /** A page must cover at least this share of the image to be taken for one. */
    private static final double MIN_AREA = 0.1;
    /** A quadrilateral covering more than this share is the image frame, not a page. */
    private static final double MAX_AREA = 0.95;

    /**
     * Finds the page in the (small, prepared) JPEG at jpegPath and returns its corners in that
     * image's pixels, TL, TR, BR, BL as x,y pairs; all eight are 0 when no page is found or the
     * file cannot be read.
     */
    public static int[] ImgFunInt(String jpegPath) {
        int[] corners = new int[8];
        // initDebug loads OpenCV's native library; no OpenCV call can run without it.
        if (!OpenCVLoader.initDebug()) {
            return corners;
        }
        // IGNORE_ORIENTATION keeps the stored pixel layout, so the corners match what Transfer
        // reads with the same flag.
        Mat gray = Imgcodecs.imread(jpegPath, Imgcodecs.IMREAD_GRAYSCALE | Imgcodecs.IMREAD_IGNORE_ORIENTATION);
        if (gray.empty()) {
            return corners;
        }
        // A 5x5 blur smooths noise and paper texture before edges are sought; sigma 0 is derived
        // from the kernel size.
        Imgproc.GaussianBlur(gray, gray, new Size(5, 5), 0);

        // Two outlines of the page: its edges, and (when the image has any contrast) the light
        // region split from the dark by Otsu's threshold. The largest quadrilateral of either wins.
        List<Mat> masks = new ArrayList<Mat>();
        Mat edges = new Mat();
        // Gradients above 150 are edges; those between 50 and 150 count only when joined to one.
        Imgproc.Canny(gray, edges, 50, 150);
        // A 3x3 dilation closes small gaps, so a page outline forms one closed contour.
        Imgproc.dilate(edges, edges, Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(3, 3)));
        masks.add(edges);
        MatOfDouble mean = new MatOfDouble();
        MatOfDouble stddev = new MatOfDouble();
        Core.meanStdDev(gray, mean, stddev);
        // An image whose standard deviation is 10 grey levels or less has no light region worth
        // splitting.
        if (stddev.toArray()[0] > 10) {
            Mat light = new Mat();
            // With THRESH_OTSU, the threshold 0 is ignored and picked from the histogram.
            Imgproc.threshold(gray, light, 0, 255, Imgproc.THRESH_BINARY | Imgproc.THRESH_OTSU);
            masks.add(light);
        }

        // Computed in double, so the pixel count of a large image cannot overflow int.
        double imageArea = gray.rows() * (double) gray.cols();
        double bestArea = 0;
        Point[] best = null;
        for (Mat mask : masks) {
            List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
            // RETR_EXTERNAL keeps outer outlines only, so text and marks inside a page do not
            // compete with it.
            Imgproc.findContours(mask, contours, new Mat(), Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);
            for (MatOfPoint contour : contours) {
                Point[] quad = quadrilateral(contour);
                // A page may touch the frame with one corner; two or more corners on the edge mean
                // the frame cut it off.
                if (quad == null || onBorder(quad, gray.cols(), gray.rows()) > 1) {
                    continue;
                }
                double area = Imgproc.contourArea(new MatOfPoint(quad));
                // e.g. a 300x400 image (120000 pixels) takes a page of 12000 to 114000 pixels. On
                // equal area, the first found stays.
                if (area >= MIN_AREA * imageArea && area <= MAX_AREA * imageArea && area > bestArea) {
                    bestArea = area;
                    best = quad;
                }
            }
            mask.release();
        }
        gray.release();
        if (best == null) {
            return corners;
        }
        Point[] ordered = order(best);
        for (int i = 0; i < 4; i++) {
            // Rounded, not truncated, so a corner at 99.6 becomes 100.
            corners[2 * i] = (int) Math.round(ordered[i].x);
            corners[2 * i + 1] = (int) Math.round(ordered[i].y);
        }
        return corners;
    }

    /**
     * Warps the quadrilateral corners8 (TL, TR, BR, BL as x,y pairs, in the source's pixels) of the
     * JPEG at srcJpegPath to a rectangle as wide as its longer top/bottom edge and as high as its
     * longer left/right edge, turns it clockwise by rotationDeg (a multiple of 90), and writes it
     * as a JPEG to outJpegPath. Returns 0 on success, -1 when the source or the corners are
     * unusable, -2 when the output cannot be written.
     */
    public static int Transfer(String srcJpegPath, int[] corners8, String outJpegPath, int rotationDeg) {
        // Fewer than 8 ints cannot hold four x,y pairs.
        if (corners8 == null || corners8.length < 8 || !OpenCVLoader.initDebug()) {
            return -1;
        }
        // Read in colour with the same orientation flag as ImgFunInt, so the corners fall on the
        // same pixels.
        Mat src = Imgcodecs.imread(srcJpegPath, Imgcodecs.IMREAD_COLOR | Imgcodecs.IMREAD_IGNORE_ORIENTATION);
        if (src.empty()) {
            return -1;
        }
        Point tl = new Point(corners8[0], corners8[1]);
        Point tr = new Point(corners8[2], corners8[3]);
        Point br = new Point(corners8[4], corners8[5]);
        Point bl = new Point(corners8[6], corners8[7]);
        // e.g. corners (10,20), (310,20), (300,420), (0,420) give 300 by 400; the slanted sides of
        // about 400.1 round down.
        int width = (int) Math.round(Math.max(distance(tl, tr), distance(bl, br)));
        int height = (int) Math.round(Math.max(distance(tl, bl), distance(tr, br)));
        // Coinciding corners give a zero edge, and no warp can target an empty rectangle.
        if (width < 1 || height < 1) {
            src.release();
            return -1;
        }
        // Same order as the target corners, so TL maps to (0,0) and BR to (width,height).
        Mat from = Converters.vector_Point2f_to_Mat(Arrays.asList(tl, tr, br, bl));
        Mat to = Converters.vector_Point2f_to_Mat(Arrays.asList(
                new Point(0, 0), new Point(width, 0), new Point(width, height), new Point(0, height)));
        Mat transform = Imgproc.getPerspectiveTransform(from, to);
        Mat page = new Mat();
        Imgproc.warpPerspective(src, page, transform, new Size(width, height));
        src.release();

        // Quarter turns in 0..3: 90 gives 1, -90 gives 3, 450 gives 1, and 45 rounds up to 1.
        int turn = ((Math.round(rotationDeg / 90f) % 4) + 4) % 4;
        if (turn != 0) {
            // Three clockwise quarter turns equal one counter-clockwise.
            Core.rotate(page, page, turn == 1 ? Core.ROTATE_90_CLOCKWISE
                    : turn == 2 ? Core.ROTATE_180 : Core.ROTATE_90_COUNTERCLOCKWISE);
        }

        MatOfByte jpeg = new MatOfByte();
        // Encoded in memory first, so a failed encoding writes no file at all.
        boolean encoded = Imgcodecs.imencode(".jpg", page, jpeg);
        page.release();
        if (!encoded) {
            return -2;
        }
        // The stream is closed even when the write fails.
        try (FileOutputStream out = new FileOutputStream(outJpegPath)) {
            out.write(jpeg.toArray());
        } catch (IOException e) {
            e.printStackTrace();
            return -2;
        }
        return 0;
    }

    /** The convex hull of the contour reduced to 4 corners, or null when it is no quadrilateral. */
    private static Point[] quadrilateral(MatOfPoint contour) {
        MatOfInt hullIndexes = new MatOfInt();
        // With a MatOfInt the hull comes back as indexes into the contour, mapped back to points
        // below.
        Imgproc.convexHull(contour, hullIndexes);
        Point[] points = contour.toArray();
        int[] indexes = hullIndexes.toArray();
        Point[] hullPoints = new Point[indexes.length];
        for (int i = 0; i < indexes.length; i++) {
            hullPoints[i] = points[indexes[i]];
        }
        MatOfPoint2f hull = new MatOfPoint2f(hullPoints);
        double perimeter = Imgproc.arcLength(hull, true);
        // Tolerances of 2, 3 and 5 percent of the perimeter are tried in turn (20, 30, 50 pixels
        // for a perimeter of 1000). The finest that yields four convex corners wins, so rounded
        // page corners still reduce to four.
        for (double share : new double[] {0.02, 0.03, 0.05}) {
            MatOfPoint2f approx = new MatOfPoint2f();
            Imgproc.approxPolyDP(hull, approx, share * perimeter, true);
            Point[] quad = approx.toArray();
            if (quad.length == 4 && Imgproc.isContourConvex(new MatOfPoint(quad))) {
                return quad;
            }
        }
        return null;
    }

    /** The four corners in the order TL, TR, BR, BL. */
    private static Point[] order(Point[] quad) {
        // The mean of the corners; it lies inside a convex quadrilateral, so every corner has a
        // distinct angle from it.
        final double cx = (quad[0].x + quad[1].x + quad[2].x + quad[3].x) / 4;
        final double cy = (quad[0].y + quad[1].y + quad[2].y + quad[3].y) / 4;
        Point[] sorted = quad.clone();
        // Ascending angle around the centre runs clockwise on screen (y grows downwards).
        Arrays.sort(sorted, new Comparator<Point>() {
            @Override
            public int compare(Point p, Point q) {
                return Double.compare(Math.atan2(p.y - cy, p.x - cx), Math.atan2(q.y - cy, q.x - cx));
            }
        });
        // The corner with the smallest x+y is top-left, e.g. (10,20) with 30 beats (310,20) with
        // 330; the clockwise run from it gives TR, BR, BL.
        int first = 0;
        for (int i = 1; i < 4; i++) {
            if (sorted[i].x + sorted[i].y < sorted[first].x + sorted[first].y) {
                first = i;
            }
        }
        Point[] ordered = new Point[4];
        for (int i = 0; i < 4; i++) {
            ordered[i] = sorted[(first + i) % 4];
        }
        return ordered;
    }

    /** How many corners lie on the image's edge: a region cut off by the frame, not a page, has several. */
    private static int onBorder(Point[] quad, int width, int height) {
        int count = 0;
        for (Point p : quad) {
            // Within 2 pixels of a side counts, e.g. on a width of 300 any x of 297 or more.
            if (p.x <= 2 || p.y <= 2 || p.x >= width - 3 || p.y >= height - 3) {
                count++;
            }
        }
        return count;
    }

    private static double distance(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}

/*
 * Tests LibImgFun's page-corner finder ImgFunInt and perspective crop Transfer on synthetic JPEGs:
 * a light quadrilateral drawn on a dark background and written to a temporary folder. The finder
 * must return the drawn corners in the order top left, top right, bottom right, bottom left, each
 * within 4 pixels. It must return eight zeros for a plain image or a missing file. Transfer must
 * produce a rectangle sized to the quadrilateral, with width and height swapped for a 90 rotation.
 */
package com.obrevio.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/** The app's own page finder and perspective crop, on real pixels. */
public class LibImgFunTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void loadOpenCv() {
        // initDebug loads the native OpenCV library; if it fails, no test in the class can run.
        assertTrue(OpenCVLoader.initDebug());
    }

    /** Writes a 250x330 dark JPEG with a light page whose corners are TL, TR, BR, BL. */
    private String pageOnDarkBackground(int... corners) throws Exception {
        // A Mat takes rows first, so the image is 250 wide and 330 high, filled with gray level
        // 40.
        Mat image = new Mat(330, 250, CvType.CV_8UC3, new Scalar(40, 40, 40));
        Point[] points = new Point[4];
        for (int i = 0; i < 4; i++) {
            points[i] = new Point(corners[2 * i], corners[2 * i + 1]);
        }
        // Filling the polygon with level 235 gives a strong edge against the level-40 background.
        Imgproc.fillConvexPoly(image, new MatOfPoint(points), new Scalar(235, 235, 235));
        // newFile throws if the name already exists, so each test may call this helper only once.
        File file = folder.newFile("page.jpg");
        Imgcodecs.imwrite(file.getPath(), image);
        return file.getPath();
    }

    @Test
    public void findsTheCornersOfALightPageInOrder() throws Exception {
        int[] drawn = {40, 30, 210, 45, 200, 300, 30, 290};
        int[] found = LibImgFun.ImgFunInt(pageOnDarkBackground(drawn));
        for (int i = 0; i < 8; i++) {
            // The tolerance of 4 absorbs the blur that JPEG compression adds at the page edges.
            assertEquals("coordinate " + i, drawn[i], found[i], 4);
        }
    }

    @Test
    public void plainOrMissingImageHasNoCorners() throws Exception {
        Mat plain = new Mat(330, 250, CvType.CV_8UC3, new Scalar(120, 120, 120));
        File file = folder.newFile("plain.jpg");
        Imgcodecs.imwrite(file.getPath(), plain);
        // A file that cannot be read yields the same eight zeros as an image with no page.
        assertArrayEquals(new int[8], LibImgFun.ImgFunInt(file.getPath()));
        assertArrayEquals(new int[8], LibImgFun.ImgFunInt(new File(folder.getRoot(), "none.jpg").getPath()));
    }

    @Test
    public void transferCropsTheQuadrilateralToARectangleAndTurnsIt() throws Exception {
        String source = pageOnDarkBackground(40, 30, 210, 30, 210, 300, 40, 300);
        String out = new File(folder.getRoot(), "out.jpg").getPath();

        // A return of 0 is expected with no rotation. The result is 210 - 40 = 170 columns by 300
        // - 30 = 270 rows.
        assertEquals(0, LibImgFun.Transfer(source, new int[] {40, 30, 210, 30, 210, 300, 40, 300}, out, 0));
        Mat upright = Imgcodecs.imread(out);
        assertEquals(170, upright.cols());
        assertEquals(270, upright.rows());
        // The first channel's mean is above 200 only if the crop is almost all page (level 235)
        // rather than background (level 40).
        assertTrue("the crop holds the light page only", Core.mean(upright).val[0] > 200);

        assertEquals(0, LibImgFun.Transfer(source, new int[] {40, 30, 210, 30, 210, 300, 40, 300}, out, 90));
        Mat turned = Imgcodecs.imread(out);
        // A rotation of 90 swaps the sides, giving 270 columns by 170 rows.
        assertEquals(270, turned.cols());
        assertEquals(170, turned.rows());
    }
}

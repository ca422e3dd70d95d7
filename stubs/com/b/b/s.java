// Adapter: OpenPDF's Image under the name the app calls, com.b.b.s.
package com.b.b;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Image;

import java.io.IOException;

public class s implements m {

    private final Image image;

    private s(Image image) {
        this.image = image;
    }

    /** Image.getInstance(String) */
    public static s a(String filename) throws IOException, l {
        try {
            return new s(Image.getInstance(filename));
        } catch (DocumentException e) {
            throw e instanceof l ? (l) e : new l(e);
        }
    }

    /** Image.getInstance(byte[]) */
    public static s a(byte[] data) throws IOException, l {
        try {
            return new s(Image.getInstance(data));
        } catch (DocumentException e) {
            throw e instanceof l ? (l) e : new l(e);
        }
    }

    @Override
    public Element element() {
        return image;
    }

    /** getWidth() */
    public float ab() {
        return image.getWidth();
    }

    /** getHeight() */
    public float ae() {
        return image.getHeight();
    }

    /** getScaledWidth() */
    public float t() {
        return image.getScaledWidth();
    }

    /** getScaledHeight() */
    public float u() {
        return image.getScaledHeight();
    }

    /** Scales the image to fit the rectangle, keeping its proportions. */
    public void a(ak rectangle) {
        image.scaleToFit(rectangle.getWidth(), rectangle.getHeight());
    }

    /** setAbsolutePosition(x, y) */
    public void a(float x, float y) {
        image.setAbsolutePosition(x, y);
    }
}

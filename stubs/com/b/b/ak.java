// Adapter: OpenPDF's Rectangle under the name the app calls, com.b.b.ak.
package com.b.b;

import com.lowagie.text.Rectangle;

public class ak extends Rectangle {

    public ak(float width, float height) {
        super(width, height);
    }

    ak(Rectangle rectangle) {
        super(rectangle);
    }

    /** getWidth() */
    public float ab() {
        return getWidth();
    }

    /** getHeight() */
    public float ae() {
        return getHeight();
    }
}

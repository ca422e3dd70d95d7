// Adapter: OpenPDF's PdfReader under the name the app calls, com.b.b.f.dc.
package com.b.b.f;

import com.b.b.ak;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;

import java.io.IOException;

public class dc extends PdfReader {

    public dc(String filename) throws IOException {
        super(filename);
    }

    /** close() */
    public void w() {
        close();
    }

    /** getPageSizeWithRotation(page) */
    public ak b(int page) {
        Rectangle size = getPageSizeWithRotation(page);
        return new ak(size.getWidth(), size.getHeight());
    }

    /** getNumberOfPages() */
    public int c() {
        return getNumberOfPages();
    }
}

// Adapter: OpenPDF's PdfWriter under the name the app calls, com.b.b.f.dt.
package com.b.b.f;

import com.b.b.k;
import com.b.b.l;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfWriter;

import java.io.OutputStream;

public class dt {

    private final PdfWriter writer;

    private dt(PdfWriter writer) {
        this.writer = writer;
    }

    /** PdfWriter.getInstance(document, os) */
    public static dt a(k document, OutputStream os) throws l {
        try {
            return new dt(PdfWriter.getInstance(document, os));
        } catch (DocumentException e) {
            throw e instanceof l ? (l) e : new l(e);
        }
    }

    /** getPageNumber() */
    public int t() {
        return writer.getPageNumber();
    }

    /** isPageEmpty() */
    public boolean L() {
        return writer.isPageEmpty();
    }
}

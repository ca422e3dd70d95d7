// Adapter: OpenPDF's PdfCopy under the name the app calls, com.b.b.f.ax.
package com.b.b.f;

import com.b.b.k;
import com.b.b.l;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfCopy;

import java.io.IOException;
import java.io.OutputStream;

public class ax {

    private final PdfCopy copy;

    public ax(k document, OutputStream os) throws l {
        try {
            copy = new PdfCopy(document, os);
        } catch (DocumentException e) {
            throw e instanceof l ? (l) e : new l(e);
        }
    }

    /** Appends every page of the reader, then frees it. */
    public void b(dc reader) throws IOException, l {
        try {
            for (int page = 1; page <= reader.getNumberOfPages(); page++) {
                copy.addPage(copy.getImportedPage(reader, page));
            }
            copy.freeReader(reader);
        } catch (DocumentException e) {
            throw e instanceof l ? (l) e : new l(e);
        }
    }
}

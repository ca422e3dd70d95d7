// Adapter: OpenPDF's Document under the name the app calls, com.b.b.k.
package com.b.b;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;

public class k extends Document {

    public k() {
        super();
    }

    public k(ak pageSize) {
        super(pageSize);
    }

    /** open() */
    public void a() {
        open();
    }

    /** close(); declares no checked exception. */
    public void b() {
        close();
    }

    /** add(Element) */
    public boolean a(m element) throws l {
        try {
            return add(element.element());
        } catch (DocumentException e) {
            throw e instanceof l ? (l) e : new l(e);
        }
    }

    /** getPageSize() */
    public ak i() {
        return new ak(getPageSize());
    }
}

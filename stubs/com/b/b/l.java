// Adapter: OpenPDF's DocumentException under the name the app calls, com.b.b.l.
package com.b.b;

import com.lowagie.text.DocumentException;

/** OpenPDF failures reach the app wrapped in this type, so that its catch blocks see them. */
public class l extends DocumentException {

    public l(Exception cause) {
        super(cause);
    }
}

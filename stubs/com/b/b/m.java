// Adapter: OpenPDF's Element under the name the app calls, com.b.b.m.
package com.b.b;

import com.lowagie.text.Element;

public interface m {

    /** The OpenPDF element this adapter stands for. */
    Element element();
}

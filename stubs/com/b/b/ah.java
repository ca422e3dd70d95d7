// Adapter: OpenPDF's PageSize under the name the app calls, com.b.b.ah.
package com.b.b;

import com.lowagie.text.PageSize;

public class ah {

    public static final ak a = new ak(PageSize.LETTER);
    public static final ak c = new ak(PageSize.LEGAL);
    public static final ak j = new ak(PageSize.A3);
    public static final ak k = new ak(PageSize.A4);
    public static final ak l = new ak(PageSize.A5);
}

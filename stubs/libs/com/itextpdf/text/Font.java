/* Stand-in for iText 5 (com.itextpdf.text, AGPL: not used): only the members this project calls, handed on to OpenPDF (com.lowagie.text), the served fork of the same API. */
package com.itextpdf.text;

import com.itextpdf.text.pdf.BaseFont;

public class Font extends com.lowagie.text.Font {

    public static final int NORMAL = com.lowagie.text.Font.NORMAL;

    public Font(BaseFont bf, float size, int style, BaseColor color) {
        super(bf.font, size, style, color);
    }
}

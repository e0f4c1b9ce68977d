/* Stand-in for iText 5 (com.itextpdf.text, AGPL: not used): only the members this project calls, handed on to OpenPDF (com.lowagie.text), the served fork of the same API. */
package com.itextpdf.text;

public class BaseColor extends java.awt.Color {

    public static final BaseColor BLACK = new BaseColor(0, 0, 0, 255);

    public BaseColor(int red, int green, int blue, int alpha) {
        super(red, green, blue, alpha);
    }
}

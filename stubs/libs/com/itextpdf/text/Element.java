/* Stand-in for iText 5 (com.itextpdf.text, AGPL: not used): only the members this project calls, handed on to OpenPDF (com.lowagie.text), the served fork of the same API. */
package com.itextpdf.text;

public interface Element {
    int ALIGN_CENTER = com.lowagie.text.Element.ALIGN_CENTER;
}

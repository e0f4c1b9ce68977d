/* Stand-in for iText 5 (com.itextpdf.text, AGPL: not used): only the members this project calls, handed on to OpenPDF (com.lowagie.text), the served fork of the same API. */
package com.itextpdf.text;

import com.itextpdf.text.pdf.draw.LineSeparator;

public class Chunk extends com.lowagie.text.Chunk {

    public Chunk(String content, Font font) {
        super(content, font);
    }

    public Chunk(LineSeparator separator) {
        super(separator);
    }
}

/* Stand-in for iText 5 (com.itextpdf.text, AGPL: not used): only the members this project calls, handed on to OpenPDF (com.lowagie.text), the served fork of the same API. */
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {

    @Override
    public boolean add(com.lowagie.text.Element element) throws DocumentException {
        try {
            return super.add(element);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}

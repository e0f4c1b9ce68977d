/* Stand-in for iText 5 (com.itextpdf.text, AGPL: not used): only the members this project calls, handed on to OpenPDF (com.lowagie.text), the served fork of the same API. */
package com.itextpdf.text;

public class DocumentException extends com.lowagie.text.DocumentException {

    public DocumentException(Exception cause) {
        super(cause);
    }
}

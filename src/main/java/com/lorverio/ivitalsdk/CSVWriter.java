package com.lorverio.ivitalsdk;

import java.io.Writer;

/** opencsv's CSVWriter under the same-package name the CSV logging code uses. */
public class CSVWriter extends com.opencsv.CSVWriter {

    public CSVWriter(Writer writer) {
        super(writer);
    }
}

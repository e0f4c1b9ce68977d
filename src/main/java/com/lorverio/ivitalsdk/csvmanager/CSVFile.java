/*
 * Reads a text stream line by line with the platform's default charset and returns one trimmed
 * field array per line.
 */
package com.lorverio.ivitalsdk.csvmanager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a CSV stream into rows of fields. Fields written by CSVWriter are quoted; the quotes are taken off.
 */
public class CSVFile {

    InputStream inputStream;

    public CSVFile(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public List<String[]> read() {
        List<String[]> resultList = new ArrayList<>();
        // Closing the reader also closes the given stream, so read() uses it up.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String csvLine;
            while ((csvLine = reader.readLine()) != null) {
                // Limit -1 keeps trailing empty fields, so "a,," gives three fields.
                String[] row = csvLine.split(",", -1);
                for (int i = 0; i < row.length; i++) {
                    String field = row[i].trim();
                    // Length two or more keeps a lone quote as it is; doubled quotes become one,
                    // so "a""b" in quotes gives a"b.
                    if (field.length() >= 2 && field.startsWith("\"") && field.endsWith("\"")) {
                        field = field.substring(1, field.length() - 1).replace("\"\"", "\"");
                    }
                    row[i] = field;
                }
                resultList.add(row);
            }
        } catch (IOException ex) {
            // Read failures are rethrown unchecked.
            throw new RuntimeException("Error in reading CSV file: " + ex);
        }
        return resultList;
    }
}

/*
 * Callback for a sync task that reports result text, sizes, a table name, flags, a status code and
 * a list of rows.
 */
package com.lorverio.babycare.Async.Util;

import java.util.ArrayList;
import java.util.HashMap;

public interface Syncdata<T> {

    void onSyncDataTaskComplete(T s, int availableVaccinationSize, T tableName, boolean isCompleteData, int statusCode, ArrayList<HashMap<String, String>> addNewProducts, boolean doctorList);
}

/*
 * Callback carrying a parent id, an optional list of child rows and a registration flag.
 */
package com.lorverio.babycare.Async.MultiPatient;

import java.util.ArrayList;
import java.util.HashMap;

public interface MasterProfileAsyncTaskListener<T> {
  void onMasterProfileAsyncTaskListener(T parentOOID, ArrayList<HashMap<String, String>> babyrowList, boolean isRegister);
}

/*
 * Stand-in for the Contec blood pressure SDK (a vendor jar no registry serves): the members this
 * project calls, written from its callers. The ABPM device itself is not rebuilt: a search reports the
 * paired "NIBP01" recorders, and a download from one fails with code 1, as with no recorder in reach.
 */
package com.contec.bp.code.callback;

/** What a download reports: the readings as JSON, a failure code, or the progress in percent. */
public interface CommunicateCallback {
    void onCommunicateSuccess(String json);

    void onCommunicateFailed(int errorCode);

    void onCommunicateProgress(int progress);
}

/*
 * Callback that GetDcotorProfileList invokes with the raw doctor list response body.
 */
package com.lorverio.babycare.Async.Profile;

public interface DoctorListAsyncTaskListener<T> {

    public void onDoctorListAsyncTaskComplete(T result);

}

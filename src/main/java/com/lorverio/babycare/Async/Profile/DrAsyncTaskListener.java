/*
 * Callback type that GetDoctorId accepts and forwards to GetDoctorProfile when chaining.
 */
package com.lorverio.babycare.Async.Profile;

public interface DrAsyncTaskListener<T>{

    public void onDrTaskComplete(T result);

}

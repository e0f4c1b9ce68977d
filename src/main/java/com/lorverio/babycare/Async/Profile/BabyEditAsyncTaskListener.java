/*
 * Callback contract through which a baby edit task delivers its result.
 */
package com.lorverio.babycare.Async.Profile;

public interface BabyEditAsyncTaskListener<T> {

    public void onBabyEditTaskComplete(T result);

}

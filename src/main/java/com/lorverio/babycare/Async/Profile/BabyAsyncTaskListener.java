/*
 * Callback contract that hands a baby task's result of type T back.
 */
package com.lorverio.babycare.Async.Profile;

public interface BabyAsyncTaskListener<T> {

    public void onBabyTaskComplete(T result);
}

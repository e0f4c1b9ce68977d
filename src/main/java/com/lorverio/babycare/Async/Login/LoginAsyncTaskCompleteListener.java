package com.lorverio.babycare.Async.Login;

/**
 * Told when the login chain (LoginMrnumber, GetDoctorId, GetBabyProfile, UpdatePatientAccount,
 * SubscriptionList, Subscription, GetDcotorProfileList) has finished; the result is the account id.
 */
public interface LoginAsyncTaskCompleteListener<T> {
    void onLoginTaskComplete(T result);
}

package com.lorverio.babycare.videoroom;

import dagger.android.AndroidInjection;

/**
 * Keeps the app in the foreground with the room notification while RoomActivity is in a call.
 * Injected through VideoServiceSubcomponent.
 */
public class VideoService extends PushNotificationService {

    @Override
    public void onCreate() {
        AndroidInjection.inject(this);
        super.onCreate();
    }
}

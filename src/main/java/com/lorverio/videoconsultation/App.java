package com.lorverio.videoconsultation;

/**
 * Base application of the apps that host the video consultation: an application that is itself an
 * ActivityLifecycleCallbacks is registered as one, so it always knows the activity in front.
 */
public class App extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (this instanceof ActivityLifecycleCallbacks) registerActivityLifecycleCallbacks((ActivityLifecycleCallbacks) this);
    }
}

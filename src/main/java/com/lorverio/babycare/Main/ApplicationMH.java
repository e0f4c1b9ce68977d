package com.lorverio.babycare.Main;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.videoroom.DaggerVideoApplicationComponent;
import com.passcode.passcodelock.AppLockManager;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

/**
 * The babycare Application: points the server addresses at the setting "lorverio.server" when it is
 * given, starts Firebase and the passcode lock, and builds the Dagger graph that injects the video
 * room's activity and service.
 */
public class ApplicationMH extends Application implements HasAndroidInjector {

    @Inject
    DispatchingAndroidInjector<Object> androidInjector;

    @Override
    public void onCreate() {
        super.onCreate();
        Constant.useServer(System.getProperty("lorverio.server"));
        FirebaseApp.initializeApp(this);
        AppLockManager.getInstance().enableAppLock(this);
        DaggerVideoApplicationComponent.create().inject(this);
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }
}

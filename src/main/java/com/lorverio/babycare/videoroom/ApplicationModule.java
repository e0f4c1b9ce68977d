package com.lorverio.babycare.videoroom;

import dagger.Module;

/**
 * Application-wide bindings of VideoApplicationComponent; the video screens need none beyond their
 * injector factories.
 */
@Module
public abstract class ApplicationModule {
}

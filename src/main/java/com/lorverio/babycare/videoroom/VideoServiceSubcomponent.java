package com.lorverio.babycare.videoroom;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Injects VideoService and is built through the Factory bound in VideoServiceModule.
 */
@Subcomponent
public interface VideoServiceSubcomponent extends AndroidInjector<VideoService> {
    // Factory to create instances of the subcomponent
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<VideoService> {}
}

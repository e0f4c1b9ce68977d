package com.lorverio.babycare.videoroom;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Injects RoomActivity and is built through the Factory bound in RoomActivityModule.
 */
@Subcomponent
public interface RoomActivitySubcomponent extends AndroidInjector<RoomActivity> {
    // Factory to create instances of the subcomponent
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<RoomActivity> {}
}

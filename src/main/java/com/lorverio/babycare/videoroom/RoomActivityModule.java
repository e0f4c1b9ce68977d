/*
 * Puts the RoomActivity subcomponent factory into Dagger's injector map under RoomActivity.class,
 * so Android injection can build RoomActivity's injector.
 */
package com.lorverio.babycare.videoroom;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = RoomActivitySubcomponent.class)
public abstract class RoomActivityModule {
    @Binds
    @IntoMap
    @ClassKey(RoomActivity.class)
    abstract AndroidInjector.Factory<?> bindYourActivityInjectorFactory(RoomActivitySubcomponent.Factory factory);

}

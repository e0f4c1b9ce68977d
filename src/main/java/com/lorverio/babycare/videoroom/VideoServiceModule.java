/*
 * Puts the VideoService subcomponent factory into Dagger's injector map under VideoService.class,
 * so Android injection can build VideoService's injector.
 */
package com.lorverio.babycare.videoroom;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = VideoServiceSubcomponent.class)
public abstract class VideoServiceModule {
    @Binds
    @IntoMap
    @ClassKey(VideoService.class)
    abstract AndroidInjector.Factory<?> bindYourServiceInjectorFactory(VideoServiceSubcomponent.Factory factory);

}

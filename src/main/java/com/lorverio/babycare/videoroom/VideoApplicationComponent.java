/*
 * Application-scoped root Dagger graph that joins Android injection support, application bindings
 * and both injector modules; inject fills ApplicationMH's fields.
 */
package com.lorverio.babycare.videoroom;

import com.lorverio.babycare.Main.ApplicationMH;

import dagger.Component;
import dagger.android.AndroidInjectionModule;

@ApplicationScope
@Component(modules = {
        AndroidInjectionModule.class,
        ApplicationModule.class,
        RoomActivityModule.class,
        VideoServiceModule.class,
})

public interface VideoApplicationComponent {
    void inject(ApplicationMH application);


}

/*
 * Declares the Dagger component, scoped by @ActivityScope, that injects a DetailPlaceActivity
 * using DetailPlaceActivityModule and the bindings AppComponent exposes.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.DetailPlaceActivityModule;
import com.mivalia.move2.ui.activities.DetailPlaceActivity;

import dagger.Component;

@ActivityScope
@Component(modules = {DetailPlaceActivityModule.class}, dependencies = AppComponent.class)
public interface DetailPlaceActivityComponent {
    // Takes the activity to fill and returns it.
    DetailPlaceActivity inject(DetailPlaceActivity detailPlaceActivity);
}

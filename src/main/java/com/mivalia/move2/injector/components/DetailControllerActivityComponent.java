/*
 * Declares the Dagger component, scoped by @ActivityScope, that injects a DetailControllerActivity
 * using DetailControllerActivityModule and the bindings AppComponent exposes.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.DetailControllerActivityModule;
import com.mivalia.move2.ui.activities.DetailControllerActivity;

import dagger.Component;

@ActivityScope
@Component(modules = {DetailControllerActivityModule.class}, dependencies = AppComponent.class)
public interface DetailControllerActivityComponent {
    // Takes the activity to fill and returns it.
    DetailControllerActivity inject(DetailControllerActivity detailControllerActivity);
}

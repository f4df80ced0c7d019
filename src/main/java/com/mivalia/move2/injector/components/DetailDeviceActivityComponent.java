/*
 * Declares the Dagger component, scoped by @ActivityScope, that injects a DetailDeviceActivity
 * using DetailDeviceActivityModule and the bindings AppComponent exposes.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.DetailDeviceActivityModule;
import com.mivalia.move2.ui.activities.DetailDeviceActivity;

import dagger.Component;

@ActivityScope
@Component(modules = {DetailDeviceActivityModule.class}, dependencies = AppComponent.class)
public interface DetailDeviceActivityComponent {
    // Takes the activity to fill and returns it.
    DetailDeviceActivity inject(DetailDeviceActivity detailDeviceActivity);
}

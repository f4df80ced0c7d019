/*
 * Declares the Dagger component, scoped by @ActivityScope, that injects a DeviceControlActivity
 * using DeviceControlActivityModule and the bindings AppComponent exposes.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.DeviceControlActivityModule;
import com.mivalia.move2.ui.activities.DeviceControlActivity;

import dagger.Component;

@ActivityScope
@Component(modules = {DeviceControlActivityModule.class}, dependencies = AppComponent.class)
public interface DeviceControlActivityComponent {
    // Takes the activity to fill and returns it.
    DeviceControlActivity inject(DeviceControlActivity deviceControlActivity);
}

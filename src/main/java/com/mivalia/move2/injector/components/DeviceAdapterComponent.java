/*
 * Declares the Dagger component, scoped by @FragmentScope, that injects a DeviceAdapter from
 * DeviceAdapterModule and AppComponent's bindings.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.injector.modules.DeviceAdapterModule;
import com.mivalia.move2.ui.adapters.DeviceAdapter;

import dagger.Component;

@FragmentScope
@Component(modules = {DeviceAdapterModule.class}, dependencies = AppComponent.class)
public interface DeviceAdapterComponent {
    // Takes the adapter to fill and returns it.
    DeviceAdapter inject(DeviceAdapter deviceAdapter);
}

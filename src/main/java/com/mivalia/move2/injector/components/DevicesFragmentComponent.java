/*
 * Declares the Dagger component, scoped by @FragmentScope, that injects a DevicesFragment from
 * DevicesFragmentModule and AppComponent's bindings.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.injector.modules.DevicesFragmentModule;
import com.mivalia.move2.ui.fragments.DevicesFragment;

import dagger.Component;

@FragmentScope
@Component(modules = {DevicesFragmentModule.class}, dependencies = AppComponent.class)
public interface DevicesFragmentComponent {
    // Takes the fragment to fill and returns it.
    DevicesFragment inject(DevicesFragment devicesFragment);
}

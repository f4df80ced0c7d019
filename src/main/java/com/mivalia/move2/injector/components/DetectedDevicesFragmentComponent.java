/*
 * Declares the Dagger component, scoped by @FragmentScope, that injects a DetectedDevicesFragment
 * using DetectedDevicesFragmentModule and the bindings AppComponent exposes.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.injector.modules.DetectedDevicesFragmentModule;
import com.mivalia.move2.ui.fragments.DetectedDevicesFragment;

import dagger.Component;

@FragmentScope
@Component(modules = {DetectedDevicesFragmentModule.class}, dependencies = AppComponent.class)
public interface DetectedDevicesFragmentComponent {
    // Takes the fragment to fill and returns it.
    DetectedDevicesFragment inject(DetectedDevicesFragment detectedDevicesFragment);
}

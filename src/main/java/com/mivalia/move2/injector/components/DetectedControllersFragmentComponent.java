/*
 * Declares the Dagger component, scoped by @FragmentScope, that injects a
 * DetectedControllersFragment using DetectedControllersFragmentModule and the bindings
 * AppComponent exposes.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.injector.modules.DetectedControllersFragmentModule;
import com.mivalia.move2.ui.fragments.DetectedControllersFragment;

import dagger.Component;

@FragmentScope
@Component(modules = {DetectedControllersFragmentModule.class}, dependencies = AppComponent.class)
public interface DetectedControllersFragmentComponent {
    // Takes the fragment to fill and returns it.
    DetectedControllersFragment inject(DetectedControllersFragment detectedControllersFragment);
}

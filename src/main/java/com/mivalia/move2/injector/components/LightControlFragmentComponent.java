/*
 * Builds the light control fragment's injector; each new component instance starts with its own
 * set of fragment-scoped bindings.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.injector.modules.LightControlFragmentModule;
import com.mivalia.move2.ui.fragments.LightControlFragment;

import dagger.Component;

/**
 * Fragment-scoped. Bindings come from LightControlFragmentModule and AppComponent's provision methods.
 */
@FragmentScope
@Component(modules = {LightControlFragmentModule.class}, dependencies = AppComponent.class)
public interface LightControlFragmentComponent {
    // Only types bound in the module or exposed by AppComponent can be injected here; the method
    // returns the same fragment.
    LightControlFragment inject(LightControlFragment lightControlFragment);
}

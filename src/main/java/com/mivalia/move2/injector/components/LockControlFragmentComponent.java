/*
 * Builds the lock control fragment's injector; scoped bindings are cached per component instance,
 * so they must be rebuilt with each new component.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.injector.modules.LockControlFragmentModule;
import com.mivalia.move2.ui.fragments.LockControlFragment;

import dagger.Component;

/**
 * Fragment-scoped. Bindings come from LockControlFragmentModule and AppComponent's provision methods.
 */
@FragmentScope
@Component(modules = {LockControlFragmentModule.class}, dependencies = AppComponent.class)
public interface LockControlFragmentComponent {
    // Only types bound in the module or exposed by AppComponent can be injected here; the method
    // returns the same fragment.
    LockControlFragment inject(LockControlFragment lockControlFragment);
}

/*
 * Builds the movement control fragment's injector; any binding not in MoveControlFragmentModule
 * has to be exposed by AppComponent, or generation fails.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.injector.modules.MoveControlFragmentModule;
import com.mivalia.move2.ui.fragments.MoveControlFragment;

import dagger.Component;

/**
 * Fragment-scoped. Bindings come from MoveControlFragmentModule and AppComponent's provision methods.
 */
@FragmentScope
@Component(modules = {MoveControlFragmentModule.class}, dependencies = AppComponent.class)
public interface MoveControlFragmentComponent {
    // Sets the fragment's injectable fields and returns that same fragment so the call can be
    // chained.
    MoveControlFragment inject(MoveControlFragment moveControlFragment);
}

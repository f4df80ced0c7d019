/*
 * Injects the database import fragment, with bindings from ImportDBFragmentModule and from
 * AppComponent's provision methods.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.injector.modules.ImportDBFragmentModule;
import com.mivalia.move2.ui.fragments.ImportDBFragment;

import dagger.Component;

@FragmentScope
@Component(dependencies = AppComponent.class, modules = {ImportDBFragmentModule.class})
public interface ImportDBFragmentComponent {
    // Fills the fragment's injectable fields and returns the instance passed in.
    ImportDBFragment inject(ImportDBFragment importDBFragment);
}

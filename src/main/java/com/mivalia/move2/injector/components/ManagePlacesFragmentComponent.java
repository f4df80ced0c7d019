/*
 * Fragment-scoped injector for the place management fragment; building it needs an AppComponent
 * instance as well as ManagePlacesFragmentModule.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.injector.modules.ManagePlacesFragmentModule;
import com.mivalia.move2.ui.fragments.ManagePlacesFragment;

import dagger.Component;

@FragmentScope
@Component(dependencies = AppComponent.class, modules = {ManagePlacesFragmentModule.class})
public interface ManagePlacesFragmentComponent {
    // Fills the fragment's injectable fields and returns the same fragment.
    ManagePlacesFragment inject(ManagePlacesFragment managePlacesFragment);
}

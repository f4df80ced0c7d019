/*
 * Fragment-scoped injector for the favourite devices fragment; it needs an AppComponent instance
 * when it is built.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.injector.modules.FavDevicesFragmentModule;
import com.mivalia.move2.ui.fragments.FavDevicesFragment;

import dagger.Component;

@FragmentScope
@Component(dependencies = AppComponent.class, modules = {FavDevicesFragmentModule.class})
public interface FavDevicesFragmentComponent {
    // Sets the fragment's injectable fields from the module and AppComponent, then returns it.
    FavDevicesFragment inject(FavDevicesFragment favDevicesFragment);
}

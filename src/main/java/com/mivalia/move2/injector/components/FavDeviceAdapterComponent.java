/*
 * Injects the favourite device adapter using FavDeviceAdapterModule and AppComponent, under
 * fragment scope even though its target is an adapter.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.injector.modules.FavDeviceAdapterModule;
import com.mivalia.move2.ui.adapters.FavDeviceAdapter;

import dagger.Component;

@FragmentScope
@Component(dependencies = AppComponent.class, modules = {FavDeviceAdapterModule.class})
public interface FavDeviceAdapterComponent {
    // Fills the adapter's fields and hands back the same adapter.
    FavDeviceAdapter inject(FavDeviceAdapter favDeviceAdapter);
}

package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.fragments.ManagePlacesFragment;

import dagger.Provides;

@dagger.Module
public class ManagePlacesFragmentModule {

    private ManagePlacesFragment mDevicesFragment;

    public ManagePlacesFragmentModule(ManagePlacesFragment devicesFragment) {
        this.mDevicesFragment = devicesFragment;
    }

    /**
     * Returns the fragment given to the constructor, stored in mDevicesFragment. A null argument
     * is accepted here.
     */
    @Provides
    @FragmentScope
    ManagePlacesFragment provideManagePlacesFragment() {
        return mDevicesFragment;
    }
}

package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.fragments.FavDevicesFragment;

import dagger.Provides;

/**
 * Provides the FavDevicesFragment given at construction, stored in a field named mDevicesFragment.
 */
@dagger.Module
public class FavDevicesFragmentModule {
    private FavDevicesFragment mDevicesFragment;

    public FavDevicesFragmentModule(FavDevicesFragment devicesFragment) {
        mDevicesFragment = devicesFragment;
    }

    /**
     * Fragment scoped, so one component reuses this instance; a null fragment is caught at request
     * time.
     */
    @FragmentScope
    @Provides
    FavDevicesFragment provideDevicesFragment() {
        return mDevicesFragment;
    }
}

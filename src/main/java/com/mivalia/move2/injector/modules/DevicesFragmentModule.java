/*
 * Makes a given DevicesFragment injectable: the fragment passed to the constructor is stored and
 * returned as-is by the FragmentScope-marked provider method.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.fragments.DevicesFragment;

import dagger.Provides;

@dagger.Module
public class DevicesFragmentModule {
    private DevicesFragment mDevicesFragment;

    public DevicesFragmentModule(DevicesFragment devicesFragment) {
        mDevicesFragment = devicesFragment;
    }

    @FragmentScope
    @Provides
    DevicesFragment provideDevicesFragment() {
        return mDevicesFragment;
    }
}

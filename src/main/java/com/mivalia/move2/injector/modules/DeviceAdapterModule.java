/*
 * Hands Dagger an already-built DeviceAdapter: the constructor keeps the reference, and
 * provideDeviceAdapter, marked FragmentScope, returns it unchanged.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.adapters.DeviceAdapter;

import dagger.Provides;

@dagger.Module
public class DeviceAdapterModule {

    private DeviceAdapter mDeviceAdapter;

    public DeviceAdapterModule(DeviceAdapter deviceAdapter) {
        mDeviceAdapter = deviceAdapter;
    }

    @FragmentScope
    @Provides
    DeviceAdapter provideDeviceAdapter() {
        return mDeviceAdapter;
    }
}

/*
 * Binds a DeviceControlActivity supplied from outside into the Dagger graph; the module does
 * nothing beyond keeping the constructor argument and returning it from the ActivityScope-marked
 * provider.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.activities.DeviceControlActivity;

import dagger.Provides;

@dagger.Module
public class DeviceControlActivityModule {
    private DeviceControlActivity mDeviceControlActivity;

    public DeviceControlActivityModule(DeviceControlActivity deviceControlActivity) {
        mDeviceControlActivity = deviceControlActivity;
    }

    @ActivityScope
    @Provides
    DeviceControlActivity provideDeviceControlActivity() {
        return mDeviceControlActivity;
    }
}

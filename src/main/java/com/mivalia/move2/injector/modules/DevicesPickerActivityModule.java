/*
 * Supplies a DevicesPickerActivity to Dagger by storing the instance given at construction and
 * returning that same reference from its ActivityScope-marked provider; nothing is created or
 * copied.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.activities.DevicesPickerActivity;

import dagger.Provides;

@dagger.Module
public class DevicesPickerActivityModule {
    private DevicesPickerActivity mDevicesPickerActivity;

    public DevicesPickerActivityModule(DevicesPickerActivity devicesPickerActivity) {
        mDevicesPickerActivity = devicesPickerActivity;
    }

    @ActivityScope
    @Provides
    DevicesPickerActivity provideDevicesPickerActivity() {
        return mDevicesPickerActivity;
    }
}

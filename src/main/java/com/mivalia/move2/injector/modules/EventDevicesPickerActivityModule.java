/*
 * Provides an EventDevicesPickerActivity to Dagger by returning the instance passed to the
 * constructor; the provider method is marked ActivityScope and does no construction or checking of
 * its own.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.activities.EventDevicesPickerActivity;

import dagger.Provides;

@dagger.Module
public class EventDevicesPickerActivityModule {
    private EventDevicesPickerActivity mEventDevicesPickerActivity;

    public EventDevicesPickerActivityModule(EventDevicesPickerActivity eventDevicesPickerActivity) {
        mEventDevicesPickerActivity = eventDevicesPickerActivity;
    }

    @Provides
    @ActivityScope
    EventDevicesPickerActivity provideEventDevicesPickerActivity() {
        return mEventDevicesPickerActivity;
    }
}

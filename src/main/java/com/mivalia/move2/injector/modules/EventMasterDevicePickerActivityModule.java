/*
 * Supplies an EventMasterDevicePickerActivity to Dagger by keeping the constructor argument and
 * returning it from the ActivityScope-marked provider.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.activities.EventMasterDevicePickerActivity;

import dagger.Provides;

@dagger.Module
public class EventMasterDevicePickerActivityModule {

    private EventMasterDevicePickerActivity mEventMasterDevicePickerActivity;

    public EventMasterDevicePickerActivityModule(EventMasterDevicePickerActivity
                                                         mEventMasterDevicePickerActivity) {
        // The parameter shares the field's name, so this. is required; without it the parameter
        // would be assigned to itself and the field would stay null.
        this.mEventMasterDevicePickerActivity = mEventMasterDevicePickerActivity;
    }

    @ActivityScope
    @Provides
    EventMasterDevicePickerActivity provideEventMasterDevicePickerActivity() {
        return mEventMasterDevicePickerActivity;
    }

}

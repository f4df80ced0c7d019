/*
 * Activity-scoped injector for the event master device picker; building it requires an
 * AppComponent instance alongside EventMasterDevicePickerActivityModule.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.EventMasterDevicePickerActivityModule;
import com.mivalia.move2.ui.activities.EventMasterDevicePickerActivity;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = {EventMasterDevicePickerActivityModule.class})
public interface EventMasterDevicePickerActivityComponent {

    // Members injection: fields on the given activity are set, and the same activity is returned.
    EventMasterDevicePickerActivity inject(EventMasterDevicePickerActivity eventMasterDevicePickerActivity);
}

/*
 * Injects the event device picker; it draws on EventDevicesPickerActivityModule, and on
 * AppComponent only for types that component exposes as provision methods.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.EventDevicesPickerActivityModule;
import com.mivalia.move2.ui.activities.EventDevicesPickerActivity;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = {EventDevicesPickerActivityModule.class})
public interface EventDevicesPickerActivityComponent {

    // Fills the activity's injectable fields and returns the instance passed in.
    EventDevicesPickerActivity inject(EventDevicesPickerActivity eventDevicesPickerActivity);
}

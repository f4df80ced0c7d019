/*
 * Builds the injector for the device picker screen: bindings come from DevicesPickerActivityModule
 * plus whatever AppComponent exposes through its provision methods.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.DevicesPickerActivityModule;
import com.mivalia.move2.ui.activities.DevicesPickerActivity;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = {DevicesPickerActivityModule.class})
public interface DevicesPickerActivityComponent {

    // Fills the activity's injectable fields and returns the instance it was given.
    DevicesPickerActivity inject(DevicesPickerActivity activity);
}

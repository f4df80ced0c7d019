/*
 * Injects the new device activity using NewDeviceActivityModule and the types AppComponent exposes
 * through provision methods.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.NewDeviceActivityModule;
import com.mivalia.move2.ui.activities.NewDeviceActivity;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = {NewDeviceActivityModule.class})
public interface NewDeviceActivityComponent {
    // Members injection: the activity's fields are set and the same activity is returned.
    NewDeviceActivity inject(NewDeviceActivity newDeviceActivity);
}

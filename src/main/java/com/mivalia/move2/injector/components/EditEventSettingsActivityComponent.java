/*
 * Activity-scoped injector for the event settings editor; scoped bindings in
 * EditEventSettingsActivityModule are held once per instance of this component.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.EditEventSettingsActivityModule;
import com.mivalia.move2.ui.activities.EditEventSettingsActivity;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = {EditEventSettingsActivityModule.class})
public interface EditEventSettingsActivityComponent {

    // Sets the activity's injectable fields from the module and AppComponent, then returns that
    // activity.
    EditEventSettingsActivity inject(EditEventSettingsActivity editEventSettingsActivity);
}

/*
 * Activity-scoped injector for the new controller screen; building it requires an AppComponent
 * instance alongside NewControllerActivityModule.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.NewControllerActivityModule;
import com.mivalia.move2.ui.activities.NewControllerActivity;

import dagger.Component;

@ActivityScope
@Component(modules = {NewControllerActivityModule.class}, dependencies = AppComponent.class)
public interface NewControllerActivityComponent {
    // Fills the activity's fields and returns that activity.
    NewControllerActivity inject(NewControllerActivity newControllerActivity);
}

/*
 * Activity-scoped injector for the main activity, combining MainActivityModule with AppComponent's
 * provision methods.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.MainActivityModule;
import com.mivalia.move2.ui.activities.MainActivity;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = {MainActivityModule.class})
public interface MainActivityComponent {
    // Fills the activity's injectable fields and returns that activity.
    MainActivity inject(MainActivity mainActivity);
}

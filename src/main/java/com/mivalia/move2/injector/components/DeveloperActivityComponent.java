/*
 * Declares the Dagger component, scoped by @ActivityScope, that injects a DeveloperActivity from
 * DeveloperActivityModule and AppComponent's bindings.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.DeveloperActivityModule;
import com.mivalia.move2.ui.activities.DeveloperActivity;

import dagger.Component;

@ActivityScope
@Component(modules = {DeveloperActivityModule.class}, dependencies = AppComponent.class)
public interface DeveloperActivityComponent {
    // Takes the activity to fill and returns it.
    DeveloperActivity inject(DeveloperActivity developerActivity);
}

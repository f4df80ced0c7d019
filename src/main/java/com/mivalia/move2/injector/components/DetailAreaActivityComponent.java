/*
 * Declares the Dagger component, scoped by @ActivityScope, that injects a DetailAreaActivity from
 * DetailAreaActivityModule and AppComponent's bindings.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.DetailAreaActivityModule;
import com.mivalia.move2.ui.activities.DetailAreaActivity;

import dagger.Component;

@ActivityScope
@Component(modules = {DetailAreaActivityModule.class}, dependencies = AppComponent.class)
public interface DetailAreaActivityComponent {
    // Takes the activity to fill and returns it.
    DetailAreaActivity inject(DetailAreaActivity detailAreaActivity);
}

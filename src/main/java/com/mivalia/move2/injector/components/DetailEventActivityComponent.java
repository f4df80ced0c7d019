/*
 * Declares the Dagger component, scoped by @ActivityScope, that injects a DetailEventActivity
 * using DetailEventActivityModule and the bindings AppComponent exposes.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.DetailEventActivityModule;
import com.mivalia.move2.ui.activities.DetailEventActivity;

import dagger.Component;

@ActivityScope
@Component(modules = {DetailEventActivityModule.class}, dependencies = AppComponent.class)
public interface DetailEventActivityComponent {
    // Takes the activity to fill and returns it.
    DetailEventActivity inject(DetailEventActivity detailEventActivity);
}

package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.JoiningPlaceActivityModule;
import com.mivalia.move2.ui.activities.JoiningPlaceActivity;

import dagger.Component;

/**
 * Activity-scoped. Bindings come from JoiningPlaceActivityModule and what AppComponent exposes as
 * provision methods.
 */
@ActivityScope
@Component(modules = {JoiningPlaceActivityModule.class}, dependencies = AppComponent.class)
public interface JoiningPlaceActivityComponent {
    JoiningPlaceActivity inject(JoiningPlaceActivity joiningPlaceActivity);
}

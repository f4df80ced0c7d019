package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.AreasControlActivityModule;
import com.mivalia.move2.ui.activities.AreasControlActivity;

import dagger.Component;

/**
 * Activity-scoped component that draws on AppComponent and AreasControlActivityModule. inject
 * fills the activity's fields and returns an AreasControlActivity.
 */
@ActivityScope
@Component(dependencies = AppComponent.class, modules = {AreasControlActivityModule.class})
public interface AreasControlActivityComponent {

    AreasControlActivity inject(AreasControlActivity activity);
}

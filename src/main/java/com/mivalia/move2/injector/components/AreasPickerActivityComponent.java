package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.AreasPickerActivityModule;
import com.mivalia.move2.ui.activities.AreasPickerActivity;

import dagger.Component;

/**
 * Activity-scoped component that combines AppComponent's bindings with AreasPickerActivityModule.
 * It exposes only inject for AreasPickerActivity.
 */
@ActivityScope
@Component(dependencies = AppComponent.class, modules = {AreasPickerActivityModule.class})
public interface AreasPickerActivityComponent {

    AreasPickerActivity inject(AreasPickerActivity activity);
}

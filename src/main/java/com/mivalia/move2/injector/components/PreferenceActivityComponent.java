/*
 * Activity-scoped injector for the preferences screen, combining PreferenceActivityModule with
 * AppComponent's provision methods.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.PreferenceActivityModule;
import com.mivalia.move2.ui.activities.PreferenceActivity;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = {PreferenceActivityModule.class})
public interface PreferenceActivityComponent {
    // Fills the activity's injectable fields and returns it.
    PreferenceActivity inject(PreferenceActivity activity);
}

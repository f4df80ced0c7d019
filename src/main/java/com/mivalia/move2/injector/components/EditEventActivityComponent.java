/*
 * Injects the event editing activity, using EditEventActivityModule and the provision methods of
 * an AppComponent that must be supplied when the component is built.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.EditEventActivityModule;
import com.mivalia.move2.ui.activities.EditEventActivity;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = {EditEventActivityModule.class})
public interface EditEventActivityComponent {

    // Members injection: the passed activity gets its fields set and is returned.
    EditEventActivity inject(EditEventActivity editEventActivity);
}

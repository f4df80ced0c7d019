/*
 * Provides an existing EditEventActivity to Dagger: the constructor stores it, and
 * provideEditEventActivity, marked ActivityScope, returns that stored reference on each call.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.activities.EditEventActivity;

import dagger.Provides;

@dagger.Module
public class EditEventActivityModule {
    private EditEventActivity mEditEventActivity;

    public EditEventActivityModule(EditEventActivity editEventActivity) {
        mEditEventActivity = editEventActivity;
    }

    @ActivityScope
    @Provides
    EditEventActivity provideEditEventActivity() {
        return mEditEventActivity;
    }
}

/*
 * Holds one EditEventSettingsActivity and offers it to Dagger; the constructor stores the
 * instance, and the provider, marked ActivityScope, returns it unchanged.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.activities.EditEventSettingsActivity;

import dagger.Provides;

@dagger.Module
public class EditEventSettingsActivityModule {
    private EditEventSettingsActivity mEditEventSettingsActivity;

    public EditEventSettingsActivityModule(EditEventSettingsActivity
                                                   editEventSettingsActivity) {
        mEditEventSettingsActivity = editEventSettingsActivity;
    }

    @Provides
    @ActivityScope
    EditEventSettingsActivity provideEditEventSettingsActivity() {
        // Any reference given to the constructor comes back here, including null, which the
        // matching factory rejects.
        return mEditEventSettingsActivity;
    }
}

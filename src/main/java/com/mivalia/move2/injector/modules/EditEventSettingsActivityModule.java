package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.activities.EditEventSettingsActivity;

import dagger.Provides;

@dagger.Module
public class EditEventSettingsActivityModule {
    private EditEventSettingsActivity mEditEventSettingsActivity;

    /**
     * The parameter name differs from the field, but both hold the same EditEventSettingsActivity.
     */
    public EditEventSettingsActivityModule(EditEventSettingsActivity
                                                   editEventMainSettingActivity) {
        mEditEventSettingsActivity = editEventMainSettingActivity;
    }

    /**
     * This method name is what the factory calls, so a rename must update that factory too.
     */
    @Provides
    @ActivityScope
    EditEventSettingsActivity provideEditEventMainSettingActivity() {
        return mEditEventSettingsActivity;
    }
}

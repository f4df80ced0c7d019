/*
 * Dagger module that exposes the PreferenceActivity passed to its constructor. @ActivityScope
 * makes the owning component cache it, so all injected users share one activity.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.activities.PreferenceActivity;

import dagger.Module;
import dagger.Provides;

@Module
public class PreferenceActivityModule {
    private PreferenceActivity mPreferenceActivity;

    public PreferenceActivityModule(PreferenceActivity preferenceActivity) {
        mPreferenceActivity = preferenceActivity;
    }

    @Provides
    @ActivityScope
    PreferenceActivity providePreferenceActivity() {
        // The same stored reference is returned on each call.
        return mPreferenceActivity;
    }
}

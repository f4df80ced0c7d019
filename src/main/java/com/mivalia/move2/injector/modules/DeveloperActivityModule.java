/*
 * Exposes one existing DeveloperActivity to Dagger: the constructor stores the instance, and the
 * ActivityScope-marked provider method returns that same reference each time.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.activities.DeveloperActivity;

import dagger.Provides;

@dagger.Module
public class DeveloperActivityModule {
    private DeveloperActivity mDeveloperActivity;

    public DeveloperActivityModule(DeveloperActivity developerActivity) {
        mDeveloperActivity = developerActivity;
    }

    @Provides
    @ActivityScope
    DeveloperActivity provideDeveloperActivity() {
        return mDeveloperActivity;
    }
}

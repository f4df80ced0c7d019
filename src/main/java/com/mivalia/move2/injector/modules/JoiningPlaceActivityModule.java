/*
 * Binds the JoiningPlaceActivity passed to the constructor into a Dagger ActivityScope graph, so
 * dependents receive that existing activity rather than a newly built one.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.activities.JoiningPlaceActivity;

import dagger.Provides;

@dagger.Module
public class JoiningPlaceActivityModule {

    private JoiningPlaceActivity mJoiningPlaceActivity;

    public JoiningPlaceActivityModule(JoiningPlaceActivity joiningPlaceActivity) {
        mJoiningPlaceActivity = joiningPlaceActivity;
    }

    @Provides
    @ActivityScope
    JoiningPlaceActivity provideJoiningPlaceActivity() {
        return mJoiningPlaceActivity;
    }
}

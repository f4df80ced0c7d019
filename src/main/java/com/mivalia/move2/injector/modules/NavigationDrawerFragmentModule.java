/*
 * Binds the NavigationDrawerFragment passed in to Dagger under FragmentScope, so dependents
 * receive that same drawer fragment instance.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.fragments.NavigationDrawerFragment;

import dagger.Provides;

@dagger.Module
public class NavigationDrawerFragmentModule {

    private NavigationDrawerFragment mNavigationDrawer;

    public NavigationDrawerFragmentModule(NavigationDrawerFragment mNavigationDrawer) {
        // Field set only here; the provider returns it as stored.
        this.mNavigationDrawer = mNavigationDrawer;
    }

    @Provides
    @FragmentScope
    NavigationDrawerFragment provideNavigationDrawerFragment() {
        return mNavigationDrawer;
    }
}

/*
 * The fragment is kept in a private field set only by the constructor, and the
 * FragmentScope-marked provider returns it without any null check, leaving that to the matching
 * factory.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.fragments.FavDevicesFragment;

import dagger.Provides;

/**
 * Provides the FavDevicesFragment given at construction.
 */
@dagger.Module
public class FavDevicesFragmentModule {
    private FavDevicesFragment mFavDevicesFragment;

    public FavDevicesFragmentModule(FavDevicesFragment favDevicesFragment) {
        mFavDevicesFragment = favDevicesFragment;
    }

    @FragmentScope
    @Provides
    FavDevicesFragment provideFavDevicesFragment() {
        return mFavDevicesFragment;
    }
}

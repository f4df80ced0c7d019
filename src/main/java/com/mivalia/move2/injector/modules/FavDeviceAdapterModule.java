/*
 * Offers a FavDeviceAdapter built elsewhere to Dagger: the constructor stores it, and the
 * FragmentScope-marked provider returns that reference unchanged on each call.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.adapters.FavDeviceAdapter;

import dagger.Provides;

@dagger.Module
public class FavDeviceAdapterModule {

    private FavDeviceAdapter mFavDeviceAdapter;

    public FavDeviceAdapterModule(FavDeviceAdapter favDeviceAdapter) {
        mFavDeviceAdapter = favDeviceAdapter;
    }

    @FragmentScope
    @Provides
    FavDeviceAdapter provideFavDeviceAdapter() {
        return mFavDeviceAdapter;
    }
}

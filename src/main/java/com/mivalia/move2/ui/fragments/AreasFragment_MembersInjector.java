/*
 * Performs field injection for AreasFragment. It first runs the injector for the DaggerFragment
 * supertype on the instance, then sets mDbManager from its provider. create is a static factory
 * with the same effect as the constructor.
 */
package com.mivalia.move2.ui.fragments;

import com.mivalia.move2.data.database.DBManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AreasFragment_MembersInjector implements MembersInjector<AreasFragment> {
    private final MembersInjector<DaggerFragment> supertypeInjector;
    private final Provider<DBManager> mDbManagerProvider;

    public AreasFragment_MembersInjector(
            MembersInjector<DaggerFragment> supertypeInjector,
            Provider<DBManager> mDbManagerProvider) {
        this.supertypeInjector = supertypeInjector;
        this.mDbManagerProvider = mDbManagerProvider;
    }

    @Override
    public void injectMembers(AreasFragment instance) {
        // A null instance is rejected with a NullPointerException before any injection takes
        // place.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        supertypeInjector.injectMembers(instance);
        // Asks the provider on each injection call; whether every fragment gets the same DBManager
        // depends on that provider.
        instance.mDbManager = mDbManagerProvider.get();
    }

    public static MembersInjector<AreasFragment> create(
            MembersInjector<DaggerFragment> supertypeInjector,
            Provider<DBManager> mDbManagerProvider) {
        return new AreasFragment_MembersInjector(supertypeInjector, mDbManagerProvider);
    }
}

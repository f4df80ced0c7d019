/*
 * Dagger members injector for GatewaysAssociatedActivity: create wraps the parent injector and the
 * DBManager provider, and each injectMembers call runs the parent injector and then assigns the
 * field from the provider.
 */
package com.mivalia.move2.ui.activities;

import com.mivalia.move2.data.database.DBManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injectable fields of a GatewaysAssociatedActivity: superclass members first, then mDBManager.
 */
public final class GatewaysAssociatedActivity_MembersInjector implements MembersInjector<GatewaysAssociatedActivity> {
    private final MembersInjector<? super GatewaysAssociatedActivity> supertypeInjector;
    private final Provider<DBManager> mDBManagerProvider;

    public GatewaysAssociatedActivity_MembersInjector(MembersInjector<? super GatewaysAssociatedActivity> supertypeInjector,
            Provider<DBManager> mDBManagerProvider) {
        this.supertypeInjector = supertypeInjector;
        this.mDBManagerProvider = mDBManagerProvider;
    }

    @Override
    public void injectMembers(GatewaysAssociatedActivity instance) {
        // A null activity fails at once with NullPointerException, before the parent injector or
        // the provider is used.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        supertypeInjector.injectMembers(instance);
        // The provider is asked on every injection; whether that gives a shared DBManager or a new
        // one depends on the provider's binding.
        instance.mDBManager = mDBManagerProvider.get();
    }

    public static MembersInjector<GatewaysAssociatedActivity> create(MembersInjector<? super GatewaysAssociatedActivity> supertypeInjector,
            Provider<DBManager> mDBManagerProvider) {
        return new GatewaysAssociatedActivity_MembersInjector(supertypeInjector, mDBManagerProvider);
    }
}

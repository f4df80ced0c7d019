/*
 * Keeps the DaggerAppCompatActivity injector and a DBManager provider given at construction. Each
 * injectMembers call rejects null, delegates to the superclass injector, and then asks the
 * provider for one DBManager.
 */
package com.mivalia.move2.ui.activities;

import com.mivalia.move2.data.database.DBManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injectable fields of a DetailGatewayActivity: superclass members first, then mDBManager.
 */
public final class DetailGatewayActivity_MembersInjector implements MembersInjector<DetailGatewayActivity> {
    private final MembersInjector<DaggerAppCompatActivity> supertypeInjector;
    private final Provider<DBManager> mDBManagerProvider;

    public DetailGatewayActivity_MembersInjector(MembersInjector<DaggerAppCompatActivity> supertypeInjector,
            Provider<DBManager> mDBManagerProvider) {
        this.supertypeInjector = supertypeInjector;
        this.mDBManagerProvider = mDBManagerProvider;
    }

    @Override
    public void injectMembers(DetailGatewayActivity instance) {
        // Fails before the superclass injector or the provider is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        supertypeInjector.injectMembers(instance);
        // The provider is asked on every call; whether instances are shared depends on the
        // binding's scope.
        instance.mDBManager = mDBManagerProvider.get();
    }

    /**
     * Static factory that mirrors the constructor's arguments.
     */
    public static MembersInjector<DetailGatewayActivity> create(MembersInjector<DaggerAppCompatActivity> supertypeInjector,
            Provider<DBManager> mDBManagerProvider) {
        return new DetailGatewayActivity_MembersInjector(supertypeInjector, mDBManagerProvider);
    }
}

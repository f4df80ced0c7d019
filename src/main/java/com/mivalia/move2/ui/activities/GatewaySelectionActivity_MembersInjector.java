package com.mivalia.move2.ui.activities;

import com.mivalia.move2.data.database.DBManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injectable fields of a GatewaySelectionActivity: superclass members first, then mDBManager.
 */
public final class GatewaySelectionActivity_MembersInjector implements MembersInjector<GatewaySelectionActivity> {
    private final MembersInjector<DaggerAppCompatActivity> supertypeInjector;
    private final Provider<DBManager> mDBManagerProvider;

    public GatewaySelectionActivity_MembersInjector(MembersInjector<DaggerAppCompatActivity> supertypeInjector,
            Provider<DBManager> mDBManagerProvider) {
        this.supertypeInjector = supertypeInjector;
        this.mDBManagerProvider = mDBManagerProvider;
    }

    @Override
    public void injectMembers(GatewaySelectionActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        supertypeInjector.injectMembers(instance);
        instance.mDBManager = mDBManagerProvider.get();
    }

    public static MembersInjector<GatewaySelectionActivity> create(MembersInjector<DaggerAppCompatActivity> supertypeInjector,
            Provider<DBManager> mDBManagerProvider) {
        return new GatewaySelectionActivity_MembersInjector(supertypeInjector, mDBManagerProvider);
    }
}

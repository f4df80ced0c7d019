/*
 * Keeps the DialogMaterial injector and a DBManager provider given at construction. Each
 * injectMembers call rejects a null dialog, runs the DialogMaterial injector and then sets
 * mDBManager from a single provider call.
 */
package com.mivalia.move2.ui.activities;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.ui.utils.material.DialogMaterial;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injectable fields of a GatewayDialog: superclass members first, then mDBManager.
 */
public final class GatewayDialog_MembersInjector implements MembersInjector<GatewayDialog> {
    private final MembersInjector<DialogMaterial> supertypeInjector;
    private final Provider<DBManager> mDBManagerProvider;

    public GatewayDialog_MembersInjector(MembersInjector<DialogMaterial> supertypeInjector,
            Provider<DBManager> mDBManagerProvider) {
        this.supertypeInjector = supertypeInjector;
        this.mDBManagerProvider = mDBManagerProvider;
    }

    @Override
    public void injectMembers(GatewayDialog instance) {
        // A null instance fails before the superclass injector or the provider is used.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Superclass members come first, so DialogMaterial's fields are set before GatewayDialog's
        // own.
        supertypeInjector.injectMembers(instance);
        instance.mDBManager = mDBManagerProvider.get();
    }

    /**
     * Static factory that passes both arguments straight to the constructor.
     */
    public static MembersInjector<GatewayDialog> create(MembersInjector<DialogMaterial> supertypeInjector,
            Provider<DBManager> mDBManagerProvider) {
        return new GatewayDialog_MembersInjector(supertypeInjector, mDBManagerProvider);
    }
}

/*
 * Fills the injectable fields of a ConnectionChangeReceiver. It first runs the injector it was
 * given for BroadcastReceiver, then sets mDBManager from a Provider, and create is a static
 * factory for the pair.
 */
package com.mivalia.move2.events;

import android.content.BroadcastReceiver;

import com.mivalia.move2.data.database.DBManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnectionChangeReceiver_MembersInjector
        implements MembersInjector<ConnectionChangeReceiver> {
    private final MembersInjector<BroadcastReceiver> supertypeInjector;
    private final Provider<DBManager> mDBManagerProvider;

    public ConnectionChangeReceiver_MembersInjector(
            MembersInjector<BroadcastReceiver> supertypeInjector,
            Provider<DBManager> mDBManagerProvider) {
        this.supertypeInjector = supertypeInjector;
        this.mDBManagerProvider = mDBManagerProvider;
    }

    @Override
    public void injectMembers(ConnectionChangeReceiver instance) {
        if (instance == null) {
            // A null instance fails at once, before either the superclass injector or the provider
            // runs.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Superclass members are handled first, so the receiver's own field is assigned last.
        supertypeInjector.injectMembers(instance);
        // The provider is asked again on every call, so each injected receiver gets whatever
        // DBManager the provider returns at that moment.
        instance.mDBManager = mDBManagerProvider.get();
    }

    public static MembersInjector<ConnectionChangeReceiver> create(
            MembersInjector<BroadcastReceiver> supertypeInjector,
            Provider<DBManager> mDBManagerProvider) {
        return new ConnectionChangeReceiver_MembersInjector(supertypeInjector, mDBManagerProvider);
    }
}

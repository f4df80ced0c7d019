/*
 * Dagger MembersInjector for EventsPageFragment. It first injects the BusDaggerFragment members,
 * then sets dbManager from its provider.
 */
package com.mivalia.move2.ui.fragments;

import com.mivalia.move2.data.database.DBManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventsPageFragment_MembersInjector implements MembersInjector<EventsPageFragment> {
    private final MembersInjector<BusDaggerFragment> supertypeInjector;
    private final Provider<DBManager> dbManagerProvider;

    public EventsPageFragment_MembersInjector(MembersInjector<BusDaggerFragment> supertypeInjector, Provider<DBManager> dbManagerProvider) {
        this.supertypeInjector = supertypeInjector;
        this.dbManagerProvider = dbManagerProvider;
    }

    @Override
    public void injectMembers(EventsPageFragment instance) {
        // A null instance is rejected with a NullPointerException before any field is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // The superclass members are filled first, then the subclass field.
            this.supertypeInjector.injectMembers(instance);
            // Calls the provider on every injection; whether the instance is new or shared depends
            // on how DBManager is bound.
            instance.dbManager = dbManagerProvider.get();
        }
    }

    /**
     * Static factory that wraps the constructor with the same two arguments.
     */
    public static MembersInjector<EventsPageFragment> create(MembersInjector<BusDaggerFragment> supertypeInjector, Provider<DBManager> dbManagerProvider) {
        return new EventsPageFragment_MembersInjector(supertypeInjector, dbManagerProvider);
    }
}

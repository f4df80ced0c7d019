/*
 * Dagger members injector for MeshLibraryManager. It holds an injector for inherited members and a
 * provider of DBManager, and injectMembers runs the first and then sets mDBManager from the
 * second; create builds it from the same two parts.
 */
package com.mivalia.move2.api;

import com.mivalia.move2.data.database.DBManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injectable fields of a MeshLibraryManager: superclass members first, then mDBManager.
 */
public final class MeshLibraryManager_MembersInjector implements MembersInjector<MeshLibraryManager> {
    private final MembersInjector<MeshLibraryManager> supertypeInjector;
    private final Provider<DBManager> mDBManagerProvider;

    public MeshLibraryManager_MembersInjector(MembersInjector<MeshLibraryManager> supertypeInjector,
                                              Provider<DBManager> mDBManagerProvider) {
        this.supertypeInjector = supertypeInjector;
        this.mDBManagerProvider = mDBManagerProvider;
    }

    @Override
    public void injectMembers(MeshLibraryManager instance) {
        // Checked before either step, so a null never reaches the supertype injector.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        supertypeInjector.injectMembers(instance);
        // Calls get() on each injection; whether every manager shares one DBManager is up to the
        // provider.
        instance.mDBManager = mDBManagerProvider.get();
    }

    public static MembersInjector<MeshLibraryManager> create(MembersInjector<MeshLibraryManager> supertypeInjector,
                                                             Provider<DBManager> mDBManagerProvider) {
        return new MeshLibraryManager_MembersInjector(supertypeInjector, mDBManagerProvider);
    }
}

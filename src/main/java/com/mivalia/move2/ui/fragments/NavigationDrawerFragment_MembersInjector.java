/*
 * Fills the database manager of a NavigationDrawerFragment after the inherited DaggerFragment
 * members, taking a fresh value from the provider on each injectMembers call.
 */
package com.mivalia.move2.ui.fragments;

import com.mivalia.move2.data.database.DBManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NavigationDrawerFragment_MembersInjector implements MembersInjector<NavigationDrawerFragment> {
  private final MembersInjector<DaggerFragment> supertypeInjector;

  private final Provider<DBManager> mDBManagerProvider;

  public NavigationDrawerFragment_MembersInjector(
      MembersInjector<DaggerFragment> supertypeInjector,
      Provider<DBManager> mDBManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDBManagerProvider = mDBManagerProvider;
  }

  @Override
  public void injectMembers(NavigationDrawerFragment instance) {
    // A null fragment is rejected before either injector or the provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // DaggerFragment's members are set first, then the fragment's own mDBManager, which
    // refreshPlacesAdapter reads.
    supertypeInjector.injectMembers(instance);
    instance.mDBManager = mDBManagerProvider.get();
  }

  public static MembersInjector<NavigationDrawerFragment> create(
      MembersInjector<DaggerFragment> supertypeInjector,
      Provider<DBManager> mDBManagerProvider) {
    return new NavigationDrawerFragment_MembersInjector(supertypeInjector, mDBManagerProvider);
  }
}

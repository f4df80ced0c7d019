/*
 * Fills ManagePlacesFragment's injected fields for Dagger. injectMembers throws a
 * NullPointerException for a null fragment, runs the DaggerFragment injector first so inherited
 * fields are ready, then sets mDBManager from its provider; create builds the injector from the
 * same two dependencies.
 */
package com.mivalia.move2.ui.fragments;

import com.mivalia.move2.data.database.DBManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ManagePlacesFragment_MembersInjector
    implements MembersInjector<ManagePlacesFragment> {
  private final MembersInjector<DaggerFragment> supertypeInjector;
  private final Provider<DBManager> mDBManagerProvider;

  public ManagePlacesFragment_MembersInjector(
      MembersInjector<DaggerFragment> supertypeInjector,
      Provider<DBManager> mDBManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDBManagerProvider = mDBManagerProvider;
  }

  @Override
  public void injectMembers(ManagePlacesFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // A value is taken from the provider on each injection call.
    instance.mDBManager = mDBManagerProvider.get();
  }

  public static MembersInjector<ManagePlacesFragment> create(
      MembersInjector<DaggerFragment> supertypeInjector,
      Provider<DBManager> mDBManagerProvider) {
    return new ManagePlacesFragment_MembersInjector(supertypeInjector, mDBManagerProvider);
  }
}

/*
 * Dagger members injector for ControllersFragment: injectMembers rejects null, runs the
 * DaggerFragment injector for inherited fields, then sets mDBManager from its provider. create
 * just calls the constructor.
 */
package com.mivalia.move2.ui.fragments;

import com.mivalia.move2.data.database.DBManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ControllersFragment_MembersInjector implements MembersInjector<ControllersFragment> {
  /**
   * Typed exactly to DaggerFragment, so inherited fields are filled through that base class's
   * injector.
   */
  private final MembersInjector<DaggerFragment> supertypeInjector;
  private final Provider<DBManager> mDBManagerProvider;

  public ControllersFragment_MembersInjector(
      MembersInjector<DaggerFragment> supertypeInjector, Provider<DBManager> mDBManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDBManagerProvider = mDBManagerProvider;
  }

  @Override
  public void injectMembers(ControllersFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is asked on each call, so injecting the fragment again replaces its DBManager
    // reference.
    instance.mDBManager = mDBManagerProvider.get();
  }

  public static MembersInjector<ControllersFragment> create(
      MembersInjector<DaggerFragment> supertypeInjector, Provider<DBManager> mDBManagerProvider) {
    return new ControllersFragment_MembersInjector(supertypeInjector, mDBManagerProvider);
  }
}

/*
 * Dagger members injector for DeveloperActivity. injectMembers rejects a null target, runs the
 * injector for the DaggerAppCompatActivity supertype, then sets mDBManager from its provider.
 * create is a static factory that takes the same two arguments as the constructor.
 */
package com.mivalia.move2.ui.activities;

import com.mivalia.move2.data.database.DBManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeveloperActivity_MembersInjector implements MembersInjector<DeveloperActivity> {
  private final MembersInjector<DaggerAppCompatActivity> supertypeInjector;

  private final Provider<DBManager> mDBManagerProvider;

  public DeveloperActivity_MembersInjector(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DBManager> mDBManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDBManagerProvider = mDBManagerProvider;
  }

  @Override
  public void injectMembers(DeveloperActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members are injected before the subclass field, so injection works from the base
    // class down.
    supertypeInjector.injectMembers(instance);
    instance.mDBManager = mDBManagerProvider.get();
  }

  public static MembersInjector<DeveloperActivity> create(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DBManager> mDBManagerProvider) {
    return new DeveloperActivity_MembersInjector(supertypeInjector, mDBManagerProvider);
  }
}

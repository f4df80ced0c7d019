/*
 * Dagger members injector: injectMembers rejects null, runs the DaggerAppCompatActivity injector,
 * then assigns mDBManager from its provider. create() only wraps the constructor.
 */
package com.mivalia.move2.ui.activities;

import com.mivalia.move2.data.database.DBManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DetailControllerActivity_MembersInjector implements MembersInjector<DetailControllerActivity> {
  private final MembersInjector<DaggerAppCompatActivity> supertypeInjector;
  private final Provider<DBManager> mDBManagerProvider;

  public DetailControllerActivity_MembersInjector(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector, Provider<DBManager> mDBManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDBManagerProvider = mDBManagerProvider;
  }

  @Override
  public void injectMembers(DetailControllerActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The superclass members are injected before this class's field.
    supertypeInjector.injectMembers(instance);
    // A fresh get() on each injection, so the provider's scope decides whether the DBManager is
    // shared.
    instance.mDBManager = mDBManagerProvider.get();
  }

  public static MembersInjector<DetailControllerActivity> create(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector, Provider<DBManager> mDBManagerProvider) {
    return new DetailControllerActivity_MembersInjector(supertypeInjector, mDBManagerProvider);
  }
}

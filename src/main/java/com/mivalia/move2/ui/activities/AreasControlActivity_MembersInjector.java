/*
 * Dagger members injector: injectMembers rejects a null instance, runs the DaggerAppCompatActivity
 * injector, then sets mDbManager from its provider. create() only wraps the constructor.
 */
package com.mivalia.move2.ui.activities;

import com.mivalia.move2.data.database.DBManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills AreasControlActivity's injected field, with the superclass members going first.
 */
public final class AreasControlActivity_MembersInjector
    implements MembersInjector<AreasControlActivity> {
  private final MembersInjector<DaggerAppCompatActivity> supertypeInjector;

  private final Provider<DBManager> mDbManagerProvider;

  public AreasControlActivity_MembersInjector(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DBManager> mDbManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDbManagerProvider = mDbManagerProvider;
  }

  @Override
  public void injectMembers(AreasControlActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype runs first, so superclass fields are in place before this class's field is
    // set.
    supertypeInjector.injectMembers(instance);
    // get() is called on every injection, so the provider's scope decides whether activities share
    // one DBManager.
    instance.mDbManager = mDbManagerProvider.get();
  }

  public static MembersInjector<AreasControlActivity> create(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DBManager> mDbManagerProvider) {
    return new AreasControlActivity_MembersInjector(supertypeInjector, mDbManagerProvider);
  }
}

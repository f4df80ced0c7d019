/*
 * Holds the DaggerAppCompatActivity injector and a DBManager provider from construction. Each
 * injectMembers call rejects null, runs the superclass injector and then sets mDBManager from one
 * provider call.
 */
package com.mivalia.move2.ui.activities;

import com.mivalia.move2.data.database.DBManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills DetailPlaceActivity's injected field, with the superclass members going first.
 */
public final class DetailPlaceActivity_MembersInjector implements MembersInjector<DetailPlaceActivity> {
  private final MembersInjector<DaggerAppCompatActivity> supertypeInjector;

  private final Provider<DBManager> mDBManagerProvider;

  public DetailPlaceActivity_MembersInjector(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DBManager> mDBManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDBManagerProvider = mDBManagerProvider;
  }

  @Override
  public void injectMembers(DetailPlaceActivity instance) {
    // The null check comes before any injection work.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited members are set before the subclass field.
    supertypeInjector.injectMembers(instance);
    instance.mDBManager = mDBManagerProvider.get();
  }

  /**
   * Static factory that takes the constructor's arguments in the same order.
   */
  public static MembersInjector<DetailPlaceActivity> create(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DBManager> mDBManagerProvider) {
    return new DetailPlaceActivity_MembersInjector(supertypeInjector, mDBManagerProvider);
  }
}

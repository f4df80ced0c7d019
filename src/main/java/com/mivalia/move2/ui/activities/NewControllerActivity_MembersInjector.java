/*
 * Fills the injected fields of a NewControllerActivity in two steps: it first hands the instance
 * to the DaggerAppCompatActivity injector for the inherited fields, then sets the activity's
 * database manager from its provider.
 */
package com.mivalia.move2.ui.activities;

import com.mivalia.move2.data.database.DBManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewControllerActivity_MembersInjector
    implements MembersInjector<NewControllerActivity> {
  private final MembersInjector<DaggerAppCompatActivity> supertypeInjector;
  private final Provider<DBManager> mDBManagerProvider;

  public NewControllerActivity_MembersInjector(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DBManager> mDBManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDBManagerProvider = mDBManagerProvider;
  }

  @Override
  public void injectMembers(NewControllerActivity instance) {
    // A null instance is rejected before any injector or provider is called, so no field is ever
    // partly set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.mDBManager = mDBManagerProvider.get();
  }

  public static MembersInjector<NewControllerActivity> create(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DBManager> mDBManagerProvider) {
    return new NewControllerActivity_MembersInjector(supertypeInjector, mDBManagerProvider);
  }
}

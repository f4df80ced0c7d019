/*
 * Injects a PreferenceActivity after it has been constructed. The activity's base-class members
 * are injected first through the supertype injector, then mDBManager is taken from its provider.
 * The static create method builds the injector from those same two dependencies.
 */
package com.mivalia.move2.ui.activities;

import com.mivalia.move2.data.database.DBManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PreferenceActivity_MembersInjector implements MembersInjector<PreferenceActivity> {
  private final MembersInjector<DaggerAppCompatActivity> supertypeInjector;
  private final Provider<DBManager> mDBManagerProvider;

  public PreferenceActivity_MembersInjector(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DBManager> mDBManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDBManagerProvider = mDBManagerProvider;
  }

  @Override
  public void injectMembers(PreferenceActivity instance) {
    // A null instance is rejected with an NPE before any injector or provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype runs first, so the base activity's fields are set before this class's own
    // field.
    supertypeInjector.injectMembers(instance);
    instance.mDBManager = mDBManagerProvider.get();
  }

  public static MembersInjector<PreferenceActivity> create(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DBManager> mDBManagerProvider) {
    return new PreferenceActivity_MembersInjector(supertypeInjector, mDBManagerProvider);
  }
}

/*
 * Injects WizardEventThirdFragment: the DaggerFragment members are filled first through the
 * supertype injector, then mDbManager comes from its provider. The static create method just wraps
 * the constructor.
 */
package com.mivalia.move2.ui.fragments;

import com.mivalia.move2.data.database.DBManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WizardEventThirdFragment_MembersInjector implements MembersInjector<WizardEventThirdFragment> {
  private final MembersInjector<DaggerFragment> supertypeInjector;
  private final Provider<DBManager> mDbManagerProvider;

  public WizardEventThirdFragment_MembersInjector(
      MembersInjector<DaggerFragment> supertypeInjector,
      Provider<DBManager> mDbManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDbManagerProvider = mDbManagerProvider;
  }

  @Override
  public void injectMembers(WizardEventThirdFragment instance) {
    // Rejects a null target with a NullPointerException before the superclass injector or the
    // provider runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Sets the field directly, so it must not be private in WizardEventThirdFragment.
    instance.mDbManager = mDbManagerProvider.get();
  }

  public static MembersInjector<WizardEventThirdFragment> create(
      MembersInjector<DaggerFragment> supertypeInjector,
      Provider<DBManager> mDbManagerProvider) {
    return new WizardEventThirdFragment_MembersInjector(supertypeInjector, mDbManagerProvider);
  }
}

/*
 * Implements Dagger's MembersInjector for WizardEventDevicesFragment. It first lets the
 * DaggerFragment injector fill the inherited members, then sets mDbManager from its provider.
 */
package com.mivalia.move2.ui.fragments;

import com.mivalia.move2.data.database.DBManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WizardEventDevicesFragment_MembersInjector implements MembersInjector<WizardEventDevicesFragment> {
  private final MembersInjector<DaggerFragment> supertypeInjector;

  private final Provider<DBManager> mDbManagerProvider;

  public WizardEventDevicesFragment_MembersInjector(
      MembersInjector<DaggerFragment> supertypeInjector, Provider<DBManager> mDbManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDbManagerProvider = mDbManagerProvider;
  }

  @Override
  public void injectMembers(WizardEventDevicesFragment instance) {
    // Rejects null before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected first, so this class's own field is set last.
    supertypeInjector.injectMembers(instance);
    instance.mDbManager = mDbManagerProvider.get();
  }

  /**
   * Static factory taking the same arguments as the constructor.
   */
  public static MembersInjector<WizardEventDevicesFragment> create(
      MembersInjector<DaggerFragment> supertypeInjector, Provider<DBManager> mDbManagerProvider) {
    return new WizardEventDevicesFragment_MembersInjector(supertypeInjector, mDbManagerProvider);
  }
}

/*
 * Fills the fragment's two injected fields from their providers, after first running the
 * DaggerFragment injector for inherited members. The constructor and create only store these three
 * collaborators. Each injectMembers call asks the providers again, so whether the same instances
 * are shared depends on the providers.
 */
package com.mivalia.move2.ui.fragments;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WizardMoveThirdFragment_MembersInjector implements MembersInjector<WizardMoveThirdFragment> {
  private final MembersInjector<DaggerFragment> supertypeInjector;

  private final Provider<DeviceManager> mDeviceManagerProvider;

  private final Provider<DBManager> mDbManagerProvider;

  public WizardMoveThirdFragment_MembersInjector(
      MembersInjector<DaggerFragment> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider, Provider<DBManager> mDbManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
    this.mDbManagerProvider = mDbManagerProvider;
  }

  @Override
  public void injectMembers(WizardMoveThirdFragment instance) {
    // A null instance fails fast with NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected first, then this class's own fields.
    supertypeInjector.injectMembers(instance);
    instance.mDeviceManager = mDeviceManagerProvider.get();
    instance.mDbManager = mDbManagerProvider.get();
  }

  public static MembersInjector<WizardMoveThirdFragment> create(
      MembersInjector<DaggerFragment> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider, Provider<DBManager> mDbManagerProvider) {
    return new WizardMoveThirdFragment_MembersInjector(supertypeInjector, mDeviceManagerProvider, mDbManagerProvider);
  }
}

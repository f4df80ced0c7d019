/*
 * Fills WizardEventSecondFragment's injected fields: injectMembers first runs the DaggerFragment
 * injector for the inherited members, then sets mDeviceManager and mDbManager from their
 * providers. create is a static shortcut for the constructor.
 */
package com.mivalia.move2.ui.fragments;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WizardEventSecondFragment_MembersInjector implements MembersInjector<WizardEventSecondFragment> {
  private final MembersInjector<DaggerFragment> supertypeInjector;
  private final Provider<DeviceManager> mDeviceManagerProvider;
  private final Provider<DBManager> mDbManagerProvider;

  public WizardEventSecondFragment_MembersInjector(
      MembersInjector<DaggerFragment> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> mDbManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
    this.mDbManagerProvider = mDbManagerProvider;
  }

  @Override
  public void injectMembers(WizardEventSecondFragment instance) {
    // A null target fails fast with a NullPointerException before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base class members go in before the subclass fields.
    supertypeInjector.injectMembers(instance);
    // Each call to injectMembers asks the providers again, so whether the instance is shared
    // depends on the provider.
    instance.mDeviceManager = mDeviceManagerProvider.get();
    instance.mDbManager = mDbManagerProvider.get();
  }

  public static MembersInjector<WizardEventSecondFragment> create(
      MembersInjector<DaggerFragment> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> mDbManagerProvider) {
    return new WizardEventSecondFragment_MembersInjector(
        supertypeInjector, mDeviceManagerProvider, mDbManagerProvider);
  }
}

/*
 * Fills the two injected fields of ImportDBFragment: injectMembers first runs the injector for the
 * DaggerFragment superclass, then takes a DBManager and a DeviceManager from their providers and
 * assigns them to the fragment's package-visible fields. Providers are kept from construction, so
 * each injection asks them again.
 */
package com.mivalia.move2.ui.fragments;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImportDBFragment_MembersInjector implements MembersInjector<ImportDBFragment> {
  private final MembersInjector<DaggerFragment> supertypeInjector;

  private final Provider<DBManager> mDBManagerProvider;

  private final Provider<DeviceManager> mDeviceManagerProvider;

  public ImportDBFragment_MembersInjector(
      MembersInjector<DaggerFragment> supertypeInjector,
      Provider<DBManager> mDBManagerProvider,
      Provider<DeviceManager> mDeviceManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDBManagerProvider = mDBManagerProvider;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
  }

  @Override
  public void injectMembers(ImportDBFragment instance) {
    // A null target is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.mDBManager = mDBManagerProvider.get();
    instance.mDeviceManager = mDeviceManagerProvider.get();
  }

  /**
   * Static factory that gives the same result as the constructor.
   */
  public static MembersInjector<ImportDBFragment> create(
      MembersInjector<DaggerFragment> supertypeInjector,
      Provider<DBManager> mDBManagerProvider,
      Provider<DeviceManager> mDeviceManagerProvider) {
    return new ImportDBFragment_MembersInjector(
        supertypeInjector, mDBManagerProvider, mDeviceManagerProvider);
  }
}

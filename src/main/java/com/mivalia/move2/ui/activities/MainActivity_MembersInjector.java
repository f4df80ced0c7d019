/*
 * Dagger members injector for MainActivity: create stores the parent injector and providers for
 * DBManager and DeviceManager. Each injectMembers call runs the parent injector first, then
 * assigns mDBManager and mDeviceManager from their providers.
 */
package com.mivalia.move2.ui.activities;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * The wildcard lets an injector for MainActivity or any of its supertypes fill the inherited
   * fields.
   */
  private final MembersInjector<? super MainActivity> supertypeInjector;
  private final Provider<DBManager> mDBManagerProvider;
  private final Provider<DeviceManager> mDeviceManagerProvider;

  public MainActivity_MembersInjector(
      MembersInjector<? super MainActivity> supertypeInjector,
      Provider<DBManager> mDBManagerProvider,
      Provider<DeviceManager> mDeviceManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDBManagerProvider = mDBManagerProvider;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    if (instance == null) {
      // A null instance throws NullPointerException before any injection starts.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.mDBManager = mDBManagerProvider.get();
    instance.mDeviceManager = mDeviceManagerProvider.get();
  }

  public static MembersInjector<MainActivity> create(
      MembersInjector<? super MainActivity> supertypeInjector,
      Provider<DBManager> mDBManagerProvider,
      Provider<DeviceManager> mDeviceManagerProvider) {
    return new MainActivity_MembersInjector(supertypeInjector, mDBManagerProvider, mDeviceManagerProvider);
  }
}

/*
 * Fills the injectable fields of a MoveSetSpeedFragment, first the inherited DaggerFragment
 * members through the supertype injector, then its device manager and database manager. Each
 * injectMembers call asks both providers again, so whether fragments share instances depends on
 * the providers' scope.
 */
package com.mivalia.move2.ui.fragments;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MoveSetSpeedFragment_MembersInjector implements MembersInjector<MoveSetSpeedFragment> {
  private final MembersInjector<DaggerFragment> supertypeInjector;

  private final Provider<DeviceManager> mDeviceManagerProvider;

  private final Provider<DBManager> mDbManagerProvider;

  public MoveSetSpeedFragment_MembersInjector(
      MembersInjector<DaggerFragment> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> mDbManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
    this.mDbManagerProvider = mDbManagerProvider;
  }

  @Override
  public void injectMembers(MoveSetSpeedFragment instance) {
    // A null fragment fails at once with a message, before any provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields are filled first, so members declared on DaggerFragment are set before this
    // fragment's own two fields.
    supertypeInjector.injectMembers(instance);
    instance.mDeviceManager = mDeviceManagerProvider.get();
    instance.mDbManager = mDbManagerProvider.get();
  }

  public static MembersInjector<MoveSetSpeedFragment> create(
      MembersInjector<DaggerFragment> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> mDbManagerProvider) {
    return new MoveSetSpeedFragment_MembersInjector(
        supertypeInjector, mDeviceManagerProvider, mDbManagerProvider);
  }
}

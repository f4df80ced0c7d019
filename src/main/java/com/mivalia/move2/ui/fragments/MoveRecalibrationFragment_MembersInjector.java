/*
 * Fills the dependency fields of a MoveRecalibrationFragment for Dagger. The DaggerFragment
 * injector runs first, then one DeviceManager and one DBManager are taken from their providers and
 * assigned directly onto the instance. The static create factory and the public constructor build
 * the same object.
 */
package com.mivalia.move2.ui.fragments;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MoveRecalibrationFragment_MembersInjector implements MembersInjector<MoveRecalibrationFragment> {
  private final MembersInjector<DaggerFragment> supertypeInjector;

  private final Provider<DeviceManager> mDeviceManagerProvider;

  private final Provider<DBManager> mDbManagerProvider;

  public MoveRecalibrationFragment_MembersInjector(
      MembersInjector<DaggerFragment> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> mDbManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
    this.mDbManagerProvider = mDbManagerProvider;
  }

  @Override
  public void injectMembers(MoveRecalibrationFragment instance) {
    // A null target is rejected before the supertype injector or either provider runs, so no
    // dependency is fetched for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are set first, so whatever the DaggerFragment injector fills is already in
    // place when this class's own two fields are assigned.
    supertypeInjector.injectMembers(instance);
    instance.mDeviceManager = mDeviceManagerProvider.get();
    instance.mDbManager = mDbManagerProvider.get();
  }

  public static MembersInjector<MoveRecalibrationFragment> create(
      MembersInjector<DaggerFragment> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> mDbManagerProvider) {
      return new MoveRecalibrationFragment_MembersInjector(supertypeInjector, mDeviceManagerProvider, mDbManagerProvider);
  }
}

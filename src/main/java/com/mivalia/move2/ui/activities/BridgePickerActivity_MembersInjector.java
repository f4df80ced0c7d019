/*
 * Fills the injected fields of a BridgePickerActivity. The base-class injector runs first, then
 * the DeviceManager and DBManager providers each supply one value. The static create method is a
 * factory that takes the same three arguments as the constructor. The caller must pass a non-null
 * activity to injectMembers.
 */
package com.mivalia.move2.ui.activities;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BridgePickerActivity_MembersInjector implements MembersInjector<BridgePickerActivity> {
  private final MembersInjector<DaggerAppCompatActivity> supertypeInjector;
  private final Provider<DeviceManager> mDeviceManagerProvider;
  private final Provider<DBManager> dbManagerProvider;

  public BridgePickerActivity_MembersInjector(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> dbManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
    this.dbManagerProvider = dbManagerProvider;
  }

  @Override
  public void injectMembers(BridgePickerActivity instance) {
    // A null activity is rejected before any provider or the base injector is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited members are set before this class's fields, matching the order of the class
    // hierarchy.
    supertypeInjector.injectMembers(instance);
    instance.mDeviceManager = mDeviceManagerProvider.get();
    instance.dbManager = dbManagerProvider.get();
  }

  public static MembersInjector<BridgePickerActivity> create(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> dbManagerProvider) {
    return new BridgePickerActivity_MembersInjector(
        supertypeInjector, mDeviceManagerProvider, dbManagerProvider);
  }
}

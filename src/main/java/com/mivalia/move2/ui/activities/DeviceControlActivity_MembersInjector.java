/*
 * Dagger members injector for DeviceControlActivity. The constructor keeps the supertype injector
 * and two providers. injectMembers fills the activity's DeviceManager and DBManager fields from
 * those providers after the DaggerAppCompatActivity members are injected. create is a static
 * factory with the constructor's arguments.
 */
package com.mivalia.move2.ui.activities;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceControlActivity_MembersInjector
    implements MembersInjector<DeviceControlActivity> {
  private final MembersInjector<DaggerAppCompatActivity> supertypeInjector;

  private final Provider<DeviceManager> mDeviceManagerProvider;

  private final Provider<DBManager> mDbManagerProvider;

  public DeviceControlActivity_MembersInjector(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> mDbManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
    this.mDbManagerProvider = mDbManagerProvider;
  }

  @Override
  public void injectMembers(DeviceControlActivity instance) {
    // A null target fails fast with NullPointerException before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Each provider's get is called once per injection, so each activity receives whatever
    // instance that provider returns at that moment.
    instance.mDeviceManager = mDeviceManagerProvider.get();
    instance.mDbManager = mDbManagerProvider.get();
  }

  public static MembersInjector<DeviceControlActivity> create(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> mDbManagerProvider) {
    return new DeviceControlActivity_MembersInjector(
        supertypeInjector, mDeviceManagerProvider, mDbManagerProvider);
  }
}

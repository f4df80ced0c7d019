/*
 * Assigns the two injected managers of EventDevicesPickerActivity. After a null check that throws
 * a NullPointerException, the supertype injector runs first for the DaggerAppCompatActivity
 * fields. Then mDeviceManager and mDbManager are each taken from their own provider.
 */
package com.mivalia.move2.ui.activities;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventDevicesPickerActivity_MembersInjector implements MembersInjector<EventDevicesPickerActivity> {
  private final MembersInjector<DaggerAppCompatActivity> supertypeInjector;

  private final Provider<DeviceManager> mDeviceManagerProvider;

  private final Provider<DBManager> mDbManagerProvider;

  public EventDevicesPickerActivity_MembersInjector(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> mDbManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
    this.mDbManagerProvider = mDbManagerProvider;
  }

  @Override
  public void injectMembers(EventDevicesPickerActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base class is injected before the subclass fields, keeping the parent-first order.
    supertypeInjector.injectMembers(instance);
    // Each provider is asked once per injection; whether the same instance comes back each time
    // depends on the provider's scoping.
    instance.mDeviceManager = mDeviceManagerProvider.get();
    instance.mDbManager = mDbManagerProvider.get();
  }

  /**
   * Static factory with the same arguments as the constructor, returning the injector behind the
   * MembersInjector interface.
   */
  public static MembersInjector<EventDevicesPickerActivity> create(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> mDbManagerProvider) {
    return new EventDevicesPickerActivity_MembersInjector(supertypeInjector, mDeviceManagerProvider, mDbManagerProvider);
  }
}

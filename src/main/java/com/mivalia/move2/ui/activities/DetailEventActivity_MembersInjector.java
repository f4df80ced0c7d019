/*
 * Sets DetailEventActivity's two injected fields from providers that were handed in at
 * construction. injectMembers rejects a null instance, runs the DaggerAppCompatActivity injector,
 * then fills mDbManager and mDeviceManager, asking each provider once per call.
 */
package com.mivalia.move2.ui.activities;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DetailEventActivity_MembersInjector implements MembersInjector<DetailEventActivity> {
  private final MembersInjector<DaggerAppCompatActivity> supertypeInjector;
  private final Provider<DBManager> mDbManagerProvider;
  private final Provider<DeviceManager> mDeviceManagerProvider;

  public DetailEventActivity_MembersInjector(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DBManager> mDbManagerProvider,
      Provider<DeviceManager> mDeviceManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDbManagerProvider = mDbManagerProvider;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
  }

  @Override
  public void injectMembers(DetailEventActivity instance) {
    // The null check runs before any provider is used, so a failed call leaves nothing half set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The superclass injector runs first, so inherited members are set before this subclass's two
    // fields.
    supertypeInjector.injectMembers(instance);
    instance.mDbManager = mDbManagerProvider.get();
    instance.mDeviceManager = mDeviceManagerProvider.get();
  }

  /**
   * Static factory that takes its arguments in the same order as the constructor.
   */
  public static MembersInjector<DetailEventActivity> create(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DBManager> mDbManagerProvider,
      Provider<DeviceManager> mDeviceManagerProvider) {
    return new DetailEventActivity_MembersInjector(
        supertypeInjector, mDbManagerProvider, mDeviceManagerProvider);
  }
}

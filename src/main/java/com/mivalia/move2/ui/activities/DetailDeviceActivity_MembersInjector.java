package com.mivalia.move2.ui.activities;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of a DetailDeviceActivity. The base-class injector runs first, so
 * inherited members are set before this subclass's own fields.
 */
public final class DetailDeviceActivity_MembersInjector implements MembersInjector<DetailDeviceActivity> {
  private final MembersInjector<DaggerAppCompatActivity> supertypeInjector;
  private final Provider<DeviceManager> mDeviceManagerProvider;
  private final Provider<DBManager> mDbManagerProvider;

  public DetailDeviceActivity_MembersInjector(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> mDbManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
    this.mDbManagerProvider = mDbManagerProvider;
  }

  @Override
  public void injectMembers(DetailDeviceActivity instance) {
    // A null activity fails right away, before any provider is asked for an instance.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Each call asks the provider again; whether that returns a shared instance depends on how the
    // binding is scoped.
    instance.mDeviceManager = mDeviceManagerProvider.get();
    instance.mDbManager = mDbManagerProvider.get();
  }

  public static MembersInjector<DetailDeviceActivity> create(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> mDbManagerProvider) {
    return new DetailDeviceActivity_MembersInjector(
        supertypeInjector, mDeviceManagerProvider, mDbManagerProvider);
  }
}

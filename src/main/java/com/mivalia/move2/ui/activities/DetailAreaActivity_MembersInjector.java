/*
 * Fills DetailAreaActivity's injected fields: injectMembers first lets the supertype injector fill
 * DaggerAppCompatActivity's members, then sets mDbManager and mDeviceManager from their providers,
 * so the activity gets these two managers from the providers it was constructed with.
 */
package com.mivalia.move2.ui.activities;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DetailAreaActivity_MembersInjector implements MembersInjector<DetailAreaActivity> {
  private final MembersInjector<DaggerAppCompatActivity> supertypeInjector;

  private final Provider<DBManager> mDbManagerProvider;

  private final Provider<DeviceManager> mDeviceManagerProvider;

  public DetailAreaActivity_MembersInjector(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DBManager> mDbManagerProvider,
      Provider<DeviceManager> mDeviceManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDbManagerProvider = mDbManagerProvider;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
  }

  @Override
  public void injectMembers(DetailAreaActivity instance) {
    // A null target throws NullPointerException before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.mDbManager = mDbManagerProvider.get();
    instance.mDeviceManager = mDeviceManagerProvider.get();
  }

  /**
   * Static factory that takes the same three arguments as the constructor.
   */
  public static MembersInjector<DetailAreaActivity> create(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DBManager> mDbManagerProvider,
      Provider<DeviceManager> mDeviceManagerProvider) {
    return new DetailAreaActivity_MembersInjector(
        supertypeInjector, mDbManagerProvider, mDeviceManagerProvider);
  }
}

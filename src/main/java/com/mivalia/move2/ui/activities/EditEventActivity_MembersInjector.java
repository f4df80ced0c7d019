/*
 * Dagger members injector for EditEventActivity. After a null check and the
 * DaggerAppCompatActivity injector, it sets the DeviceManager and DBManager from its providers.
 * create is a static factory with the constructor's arguments.
 */
package com.mivalia.move2.ui.activities;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditEventActivity_MembersInjector implements MembersInjector<EditEventActivity> {
  private final MembersInjector<DaggerAppCompatActivity> supertypeInjector;

  private final Provider<DeviceManager> mDeviceManagerProvider;

  private final Provider<DBManager> mDbManagerProvider;

  public EditEventActivity_MembersInjector(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> mDbManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
    this.mDbManagerProvider = mDbManagerProvider;
  }

  @Override
  public void injectMembers(EditEventActivity instance) {
    // A null instance is rejected before either provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Both fields are assigned through the class name, so they are static. Each injection replaces
    // the values shared by every EditEventActivity instance, and the instance argument itself
    // receives only its supertype members here.
    EditEventActivity.mDeviceManager = mDeviceManagerProvider.get();
    EditEventActivity.mDbManager = mDbManagerProvider.get();
  }

  public static MembersInjector<EditEventActivity> create(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> mDbManagerProvider) {
    return new EditEventActivity_MembersInjector(
        supertypeInjector, mDeviceManagerProvider, mDbManagerProvider);
  }
}

/*
 * Dagger members injector for DevicesPickerActivity. injectMembers checks the target and lets the
 * DaggerAppCompatActivity injector fill inherited members. It then sets mDeviceManager and
 * dbManager from the two providers given to the constructor or to the static create factory.
 */
package com.mivalia.move2.ui.activities;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DevicesPickerActivity_MembersInjector
    implements MembersInjector<DevicesPickerActivity> {
  private final MembersInjector<DaggerAppCompatActivity> supertypeInjector;

  private final Provider<DeviceManager> mDeviceManagerProvider;

  private final Provider<DBManager> dbManagerProvider;

  public DevicesPickerActivity_MembersInjector(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> dbManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
    this.dbManagerProvider = dbManagerProvider;
  }

  @Override
  public void injectMembers(DevicesPickerActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Running the supertype injector first puts the inherited members in place before this class's
    // fields are set.
    supertypeInjector.injectMembers(instance);
    instance.mDeviceManager = mDeviceManagerProvider.get();
    // Both fields have no access modifier in the activity, so this injector, in the same package,
    // can assign them directly.
    instance.dbManager = dbManagerProvider.get();
  }

  public static MembersInjector<DevicesPickerActivity> create(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> dbManagerProvider) {
    return new DevicesPickerActivity_MembersInjector(
        supertypeInjector, mDeviceManagerProvider, dbManagerProvider);
  }
}

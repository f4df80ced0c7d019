/*
 * Dagger members injector for JoiningPlaceActivity, built through create with the parent injector
 * and one provider per injected field; each injectMembers call fills the fields again from those
 * providers.
 */
package com.mivalia.move2.ui.activities;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills JoiningPlaceActivity's injected fields, with the superclass members going first.
 */
public final class JoiningPlaceActivity_MembersInjector implements MembersInjector<JoiningPlaceActivity> {
  /**
   * Typed exactly to DaggerAppCompatActivity rather than a wildcard, so only an injector for that
   * base class fits here.
   */
  private final MembersInjector<DaggerAppCompatActivity> supertypeInjector;

  private final Provider<DBManager> mDBManagerProvider;

  private final Provider<DeviceManager> mDeviceManagerProvider;

  public JoiningPlaceActivity_MembersInjector(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DBManager> mDBManagerProvider,
      Provider<DeviceManager> mDeviceManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDBManagerProvider = mDBManagerProvider;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
  }

  @Override
  public void injectMembers(JoiningPlaceActivity instance) {
    if (instance == null) {
      // A null instance fails fast with NullPointerException, so no injector or provider is used
      // for a missing activity.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.mDBManager = mDBManagerProvider.get();
    // mDeviceManager is assigned last, after the parent injector and mDBManager.
    instance.mDeviceManager = mDeviceManagerProvider.get();
  }

  public static MembersInjector<JoiningPlaceActivity> create(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DBManager> mDBManagerProvider,
      Provider<DeviceManager> mDeviceManagerProvider) {
    return new JoiningPlaceActivity_MembersInjector(
        supertypeInjector, mDBManagerProvider, mDeviceManagerProvider);
  }
}

/*
 * Implements Dagger's MembersInjector for WizardEventFirstFragment. The DaggerAppCompatActivity
 * injector fills the inherited members, then mDbManager and mDeviceManager are set from their
 * providers. Each field receives whatever its Provider returns at the moment injectMembers runs,
 * and the null check stops injection before any provider is asked.
 */
package com.mivalia.move2.ui.fragments;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.ui.activities.DaggerAppCompatActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WizardEventFirstFragment_MembersInjector implements MembersInjector<WizardEventFirstFragment> {
  private final MembersInjector<DaggerAppCompatActivity> supertypeInjector;

  private final Provider<DBManager> mDbManagerProvider;

  private final Provider<DeviceManager> mDeviceManagerProvider;

  /**
   * Keeps the supertype injector and both providers for every later injectMembers call.
   */
  public WizardEventFirstFragment_MembersInjector(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DBManager> mDbManagerProvider,
      Provider<DeviceManager> mDeviceManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDbManagerProvider = mDbManagerProvider;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
  }

  @Override
  public void injectMembers(WizardEventFirstFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members first, then this class's two fields in a fixed order.
    supertypeInjector.injectMembers(instance);
    instance.mDbManager = mDbManagerProvider.get();
    instance.mDeviceManager = mDeviceManagerProvider.get();
  }

  /**
   * Static factory with the same argument order as the constructor.
   */
  public static MembersInjector<WizardEventFirstFragment> create(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DBManager> mDbManagerProvider,
      Provider<DeviceManager> mDeviceManagerProvider) {
    return new WizardEventFirstFragment_MembersInjector(
        supertypeInjector, mDbManagerProvider, mDeviceManagerProvider);
  }
}

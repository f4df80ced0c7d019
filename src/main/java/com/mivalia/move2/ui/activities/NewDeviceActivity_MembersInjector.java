/*
 * Fills the injected fields of a NewDeviceActivity: it first delegates to the
 * DaggerAppCompatActivity injector, then assigns the device manager taken from its provider.
 */
package com.mivalia.move2.ui.activities;

import com.mivalia.move2.data.model.devices.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewDeviceActivity_MembersInjector
    implements MembersInjector<NewDeviceActivity> {
  private final MembersInjector<DaggerAppCompatActivity> supertypeInjector;
  private final Provider<DeviceManager> mDeviceManagerProvider;

  public NewDeviceActivity_MembersInjector(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
  }

  @Override
  public void injectMembers(NewDeviceActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are set before this class's own field, so both are filled by the time the
    // call returns.
    supertypeInjector.injectMembers(instance);
    instance.mDeviceManager = mDeviceManagerProvider.get();
  }

  /**
   * Static factory: it takes the same two dependencies as the constructor and keeps them for later
   * injectMembers calls.
   */
  public static MembersInjector<NewDeviceActivity> create(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider) {
    return new NewDeviceActivity_MembersInjector(supertypeInjector, mDeviceManagerProvider);
  }
}

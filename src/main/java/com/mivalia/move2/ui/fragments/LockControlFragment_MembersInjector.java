/*
 * Fills LockControlFragment's injected fields for Dagger. injectMembers rejects null with a
 * NullPointerException, runs the DaggerFragment injector first so inherited fields are set, then
 * assigns mDeviceManager from its provider; create is a factory for the same pair of dependencies.
 */
package com.mivalia.move2.ui.fragments;

import com.mivalia.move2.data.model.devices.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockControlFragment_MembersInjector
    implements MembersInjector<LockControlFragment> {
  private final MembersInjector<DaggerFragment> supertypeInjector;
  private final Provider<DeviceManager> mDeviceManagerProvider;

  public LockControlFragment_MembersInjector(
      MembersInjector<DaggerFragment> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
  }

  @Override
  public void injectMembers(LockControlFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is asked once per injection call, so each injected fragment gets whatever
    // instance the provider returns at that moment.
    instance.mDeviceManager = mDeviceManagerProvider.get();
  }

  public static MembersInjector<LockControlFragment> create(
      MembersInjector<DaggerFragment> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider) {
    return new LockControlFragment_MembersInjector(supertypeInjector, mDeviceManagerProvider);
  }
}

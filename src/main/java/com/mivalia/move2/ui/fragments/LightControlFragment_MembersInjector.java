/*
 * Fills the injected fields of LightControlFragment for Dagger. injectMembers throws on null, then
 * lets the supertype injector fill inherited fields, and only after that assigns mDeviceManager
 * from its provider. Base-class members are therefore ready before the subclass field is set.
 * create is a static factory taking the same two arguments as the constructor.
 */
package com.mivalia.move2.ui.fragments;

import com.mivalia.move2.data.model.devices.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of LightControlFragment: base-class members first, then mDeviceManager.
 */
public final class LightControlFragment_MembersInjector
    implements MembersInjector<LightControlFragment> {
  private final MembersInjector<? super LightControlFragment> supertypeInjector;
  private final Provider<DeviceManager> mDeviceManagerProvider;

  public LightControlFragment_MembersInjector(
      MembersInjector<? super LightControlFragment> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
  }

  @Override
  public void injectMembers(LightControlFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Provider.get runs on every injection, so whether fragments share one DeviceManager depends
    // on the provider's scope.
    instance.mDeviceManager = mDeviceManagerProvider.get();
  }

  public static MembersInjector<LightControlFragment> create(
      MembersInjector<? super LightControlFragment> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider) {
    return new LightControlFragment_MembersInjector(supertypeInjector, mDeviceManagerProvider);
  }
}

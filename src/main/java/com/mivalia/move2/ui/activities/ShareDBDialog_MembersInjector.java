/*
 * Sets the two injected fields of a ShareDBDialog after construction. The DialogMaterial part is
 * injected first by the supertype injector, then mDBManager and mDeviceManager are each fetched
 * from their providers. Every call to injectMembers calls get() again, so whether instances are
 * shared depends on the providers. The static create method builds the injector from the same
 * three dependencies.
 */
package com.mivalia.move2.ui.activities;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.ui.utils.material.DialogMaterial;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareDBDialog_MembersInjector implements MembersInjector<ShareDBDialog> {
  private final MembersInjector<DialogMaterial> supertypeInjector;
  private final Provider<DBManager> mDBManagerProvider;
  private final Provider<DeviceManager> mDeviceManagerProvider;

  public ShareDBDialog_MembersInjector(
      MembersInjector<DialogMaterial> supertypeInjector,
      Provider<DBManager> mDBManagerProvider,
      Provider<DeviceManager> mDeviceManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDBManagerProvider = mDBManagerProvider;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
  }

  @Override
  public void injectMembers(ShareDBDialog instance) {
    // A null dialog fails with an NPE before the supertype injector or any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.mDBManager = mDBManagerProvider.get();
    instance.mDeviceManager = mDeviceManagerProvider.get();
  }

  public static MembersInjector<ShareDBDialog> create(
      MembersInjector<DialogMaterial> supertypeInjector,
      Provider<DBManager> mDBManagerProvider,
      Provider<DeviceManager> mDeviceManagerProvider) {
    return new ShareDBDialog_MembersInjector(
        supertypeInjector, mDBManagerProvider, mDeviceManagerProvider);
  }
}

/*
 * Dagger members injector that fills the fragment's two @Inject fields. injectMembers first lets
 * the supertype injector fill the base-class fields, then sets the device manager and database
 * manager from their providers. create is a static factory that builds the same injector from
 * those three inputs.
 */
package com.mivalia.move2.ui.fragments;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WizardMoveSecondFragment_MembersInjector implements MembersInjector<WizardMoveSecondFragment> {
  private final MembersInjector<DaggerFragment> supertypeInjector;
  private final Provider<DeviceManager> mDeviceManagerProvider;
  private final Provider<DBManager> mDbManagerProvider;

  public WizardMoveSecondFragment_MembersInjector(
      MembersInjector<DaggerFragment> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> mDbManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
    this.mDbManagerProvider = mDbManagerProvider;
  }

  @Override
  public void injectMembers(WizardMoveSecondFragment instance) {
    // A null instance fails here, before any injector or provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are injected first, then this class's own fields.
    supertypeInjector.injectMembers(instance);
    instance.mDeviceManager = mDeviceManagerProvider.get();
    instance.mDbManager = mDbManagerProvider.get();
  }

  public static MembersInjector<WizardMoveSecondFragment> create(
      MembersInjector<DaggerFragment> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> mDbManagerProvider) {
    return new WizardMoveSecondFragment_MembersInjector(
        supertypeInjector, mDeviceManagerProvider, mDbManagerProvider);
  }
}

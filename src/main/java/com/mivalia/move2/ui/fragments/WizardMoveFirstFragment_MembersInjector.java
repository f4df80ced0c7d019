/*
 * Fills the two @Inject fields of WizardMoveFirstFragment. injectMembers rejects null, lets the
 * supertype injector fill the DaggerAppCompatActivity fields first, and then takes a DeviceManager
 * and a DBManager from their providers. create is a static factory that just calls the
 * constructor.
 */
package com.mivalia.move2.ui.fragments;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.ui.activities.DaggerAppCompatActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WizardMoveFirstFragment_MembersInjector
    implements MembersInjector<WizardMoveFirstFragment> {
  private final MembersInjector<DaggerAppCompatActivity> supertypeInjector;

  private final Provider<DeviceManager> mDeviceManagerProvider;

  private final Provider<DBManager> mDbManagerProvider;

  public WizardMoveFirstFragment_MembersInjector(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> mDbManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
    this.mDbManagerProvider = mDbManagerProvider;
  }

  @Override
  public void injectMembers(WizardMoveFirstFragment instance) {
    // A null instance fails at once with a message, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are filled first, then this class's two fields, each from a separate get()
    // call on its provider.
    supertypeInjector.injectMembers(instance);
    instance.mDeviceManager = mDeviceManagerProvider.get();
    instance.mDbManager = mDbManagerProvider.get();
  }

  public static MembersInjector<WizardMoveFirstFragment> create(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> mDbManagerProvider) {
    return new WizardMoveFirstFragment_MembersInjector(
        supertypeInjector, mDeviceManagerProvider, mDbManagerProvider);
  }
}

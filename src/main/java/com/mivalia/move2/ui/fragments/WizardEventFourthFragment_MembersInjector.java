/*
 * Implements Dagger's MembersInjector for WizardEventFourthFragment. After the DaggerFragment
 * injector fills the inherited members, it sets mDeviceManager and then mDbManager from their
 * providers. The providers are called on each injectMembers call, not at construction.
 */
package com.mivalia.move2.ui.fragments;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WizardEventFourthFragment_MembersInjector implements MembersInjector<WizardEventFourthFragment> {
  private final MembersInjector<DaggerFragment> supertypeInjector;

  private final Provider<DeviceManager> mDeviceManagerProvider;

  private final Provider<DBManager> mDbManagerProvider;

  public WizardEventFourthFragment_MembersInjector(
      MembersInjector<DaggerFragment> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> mDbManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
    this.mDbManagerProvider = mDbManagerProvider;
  }

  @Override
  public void injectMembers(WizardEventFourthFragment instance) {
    // A null target throws before the supertype injector or either provider runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited members are injected before this class's two fields.
    supertypeInjector.injectMembers(instance);
    instance.mDeviceManager = mDeviceManagerProvider.get();
    instance.mDbManager = mDbManagerProvider.get();
  }

  /**
   * Static factory taking the same three arguments as the constructor, in the same order.
   */
  public static MembersInjector<WizardEventFourthFragment> create(
      MembersInjector<DaggerFragment> supertypeInjector,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> mDbManagerProvider) {
    return new WizardEventFourthFragment_MembersInjector(
        supertypeInjector, mDeviceManagerProvider, mDbManagerProvider);
  }
}

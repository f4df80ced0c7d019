/*
 * Fills the injected fields of EditEventSettingsActivity. injectMembers first lets the supertype
 * injector fill what DaggerAppCompatActivity needs, then takes deviceManager and dbManager from
 * their providers. A null activity is rejected with a NullPointerException before any provider is
 * touched.
 */
package com.mivalia.move2.ui.activities;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditEventSettingsActivity_MembersInjector implements MembersInjector<EditEventSettingsActivity> {
  private final MembersInjector<DaggerAppCompatActivity> supertypeInjector;

  private final Provider<DeviceManager> deviceManagerProvider;

  private final Provider<DBManager> dbManagerProvider;

  public EditEventSettingsActivity_MembersInjector(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DeviceManager> deviceManagerProvider,
      Provider<DBManager> dbManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.deviceManagerProvider = deviceManagerProvider;
    this.dbManagerProvider = dbManagerProvider;
  }

  @Override
  public void injectMembers(EditEventSettingsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields are set first, so the base class is complete before the subclass fields are
    // assigned.
    supertypeInjector.injectMembers(instance);
    // Each get asks the provider anew, so whether instances are shared depends on how that
    // provider is scoped.
    instance.deviceManager = deviceManagerProvider.get();
    instance.dbManager = dbManagerProvider.get();
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<EditEventSettingsActivity> create(
      MembersInjector<DaggerAppCompatActivity> supertypeInjector,
      Provider<DeviceManager> deviceManagerProvider,
      Provider<DBManager> dbManagerProvider) {
    return new EditEventSettingsActivity_MembersInjector(supertypeInjector, deviceManagerProvider, dbManagerProvider);
  }
}

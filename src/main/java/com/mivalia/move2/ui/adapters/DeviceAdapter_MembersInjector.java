/*
 * Fills DeviceAdapter's three @Inject fields for Dagger. The superclass injector runs first, then
 * StatusManager, DeviceManager and DBManager are each taken from their Provider and assigned
 * straight to the fields. That direct assignment needs the fields to be non-private and in the
 * same package.
 */
package com.mivalia.move2.ui.adapters;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.status.StatusManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceAdapter_MembersInjector implements MembersInjector<DeviceAdapter> {
  private final MembersInjector<DaggerRecyclerViewAdapter> supertypeInjector;
  private final Provider<StatusManager> mStatusManagerProvider;
  private final Provider<DeviceManager> mDeviceManagerProvider;
  private final Provider<DBManager> mDbManagerProvider;

  public DeviceAdapter_MembersInjector(
      MembersInjector<DaggerRecyclerViewAdapter> supertypeInjector, 
      Provider<StatusManager> mStatusManagerProvider, 
      Provider<DeviceManager> mDeviceManagerProvider, 
      Provider<DBManager> mDbManagerProvider) {  
    this.supertypeInjector = supertypeInjector;
    this.mStatusManagerProvider = mStatusManagerProvider;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
    this.mDbManagerProvider = mDbManagerProvider;
  }

  /**
   * A null target fails with NullPointerException before any provider is touched. Provider.get
   * runs on every call, so whether instances are shared depends on each provider.
   */
  @Override
  public void injectMembers(DeviceAdapter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.mStatusManager = mStatusManagerProvider.get();
    instance.mDeviceManager = mDeviceManagerProvider.get();
    instance.mDbManager = mDbManagerProvider.get();
  }

  /**
   * Static factory that only calls the constructor with the four injectors.
   */
  public static MembersInjector<DeviceAdapter> create(
      MembersInjector<DaggerRecyclerViewAdapter> supertypeInjector, 
      Provider<StatusManager> mStatusManagerProvider, 
      Provider<DeviceManager> mDeviceManagerProvider, 
      Provider<DBManager> mDbManagerProvider) {  
      return new DeviceAdapter_MembersInjector(supertypeInjector, mStatusManagerProvider, mDeviceManagerProvider, mDbManagerProvider);
  }
}

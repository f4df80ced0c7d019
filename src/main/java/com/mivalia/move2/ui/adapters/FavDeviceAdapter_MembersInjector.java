/*
 * Dagger members injector for FavDeviceAdapter, holding one Provider per @Inject field.
 * injectMembers first runs the injector for BaseAdapter, then sets the status, device and database
 * manager fields from a fresh get() call on each provider.
 */
package com.mivalia.move2.ui.adapters;

import android.widget.BaseAdapter;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.status.StatusManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class FavDeviceAdapter_MembersInjector implements MembersInjector<FavDeviceAdapter> {

  private final MembersInjector<BaseAdapter> supertypeInjector;
  private final Provider<StatusManager> mStatusManagerProvider;
  private final Provider<DeviceManager> mDeviceManagerProvider;
  private final Provider<DBManager> mDBManagerProvider;

  public FavDeviceAdapter_MembersInjector(MembersInjector<BaseAdapter> supertypeInjector,
      Provider<StatusManager> mStatusManagerProvider,
      Provider<DeviceManager> mDeviceManagerProvider, Provider<DBManager> mDBManagerProvider) {

    this.supertypeInjector = supertypeInjector;

    this.mStatusManagerProvider = mStatusManagerProvider;

    this.mDeviceManagerProvider = mDeviceManagerProvider;

    this.mDBManagerProvider = mDBManagerProvider;}

  @Override
  public void injectMembers(FavDeviceAdapter instance) {

    // A null instance is rejected with an explicit NullPointerException before any provider is
    // touched.
    if (instance == null) {

      throw new NullPointerException("Cannot inject members into a null reference");
    }

    // The supertype injector runs first, so any injection for BaseAdapter is done before the
    // adapter's own fields are set.
    supertypeInjector.injectMembers(instance);

    instance.mStatusManager = mStatusManagerProvider.get();
    instance.mDeviceManager = mDeviceManagerProvider.get();
    instance.mDBManager = mDBManagerProvider.get();}

  /**
   * Static factory that only passes its four arguments on to the constructor.
   */
  public static MembersInjector<FavDeviceAdapter> create(

      MembersInjector<BaseAdapter> supertypeInjector,
      Provider<StatusManager> mStatusManagerProvider,
      Provider<DeviceManager> mDeviceManagerProvider,
      Provider<DBManager> mDBManagerProvider) {
    return new FavDeviceAdapter_MembersInjector(
        supertypeInjector, mStatusManagerProvider, mDeviceManagerProvider, mDBManagerProvider);
  }
}

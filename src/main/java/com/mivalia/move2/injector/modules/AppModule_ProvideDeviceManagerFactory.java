/*
 * Supplies a DeviceManager by pulling an App and a DBManager from their providers and handing both
 * to AppModule.provideDeviceManager. Nothing is cached here, so each get() call runs the module
 * method again. A null result is turned into a NullPointerException.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.App;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideDeviceManagerFactory implements Factory<DeviceManager> {
  private final AppModule module;

  private final Provider<App> appProvider;

  private final Provider<DBManager> dbManagerProvider;

  public AppModule_ProvideDeviceManagerFactory(
      AppModule module, Provider<App> appProvider, Provider<DBManager> dbManagerProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.dbManagerProvider = dbManagerProvider;
  }

  @Override
  public DeviceManager get() {
    // Java evaluates arguments left to right, so the App provider is asked before the DBManager
    // provider on every call.
    DeviceManager provided =
        module.provideDeviceManager(appProvider.get(), dbManagerProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DeviceManager> create(
      AppModule module, Provider<App> appProvider, Provider<DBManager> dbManagerProvider) {
    return new AppModule_ProvideDeviceManagerFactory(module, appProvider, dbManagerProvider);
  }
}

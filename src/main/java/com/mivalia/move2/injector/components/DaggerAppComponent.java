/*
 * Builds the application-wide object graph from an AppModule and hands out one shared App,
 * DBManager, DeviceManager and StatusManager. initialize wires each provider to the ones it needs:
 * App first, DBManager from App, DeviceManager from both, and StatusManager from App. Nothing is
 * built until a getter or a dependent provider calls get. Callers must use Builder.appModule and
 * then build.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.App;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.status.StatusManager;
import com.mivalia.move2.injector.modules.AppModule;
import com.mivalia.move2.injector.modules.AppModule_ProvideDeviceManagerFactory;
import com.mivalia.move2.injector.modules.AppModule_ProvideStatusManagerFactory;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

/**
 * The @Singleton application graph. Every provider is wrapped in a ScopedProvider, so each object
 * is built once, on first use, and the dependent components share it.
 */
public final class DaggerAppComponent implements AppComponent {
  private Provider<App> provideApplicationProvider;

  private Provider<DBManager> provideDBManagerProvider;

  private Provider<DeviceManager> provideDeviceManagerProvider;

  private Provider<StatusManager> provideStatusManagerProvider;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The App and DBManager factories call the module inline and turn a null result into a
    // NullPointerException instead of returning it.
    this.provideApplicationProvider =
        ScopedProvider.create(
            new Factory<App>() {
              @Override
              public App get() {
                // Reads builder.appModule when get first runs, not when build ran.
                App app = builder.appModule.provideApplication();
                if (app == null) {
                  throw new NullPointerException(
                      "Cannot return null from a non-@Nullable @Provides method");
                }
                return app;
              }
            });

    this.provideDBManagerProvider =
        ScopedProvider.create(
            new Factory<DBManager>() {
              @Override
              public DBManager get() {
                DBManager dbManager =
                    builder.appModule.provideDBManager(provideApplicationProvider.get());
                if (dbManager == null) {
                  throw new NullPointerException(
                      "Cannot return null from a non-@Nullable @Provides method");
                }
                return dbManager;
              }
            });

    // Receives builder.appModule as it is at initialize time, plus the shared App and DBManager
    // providers.
    this.provideDeviceManagerProvider =
        ScopedProvider.create(
            AppModule_ProvideDeviceManagerFactory.create(
                builder.appModule, provideApplicationProvider, provideDBManagerProvider));

    this.provideStatusManagerProvider =
        ScopedProvider.create(
            AppModule_ProvideStatusManagerFactory.create(
                builder.appModule, provideApplicationProvider));
  }

  @Override
  public void inject(App app) {
    // App has no @Inject members.
    MembersInjectors.<App>noOp().injectMembers(app);
  }

  @Override
  public DeviceManager getDeviceManager() {
    return provideDeviceManagerProvider.get();
  }

  @Override
  public StatusManager getStatusManager() {
    return provideStatusManagerProvider.get();
  }

  @Override
  public DBManager getDBManager() {
    return provideDBManagerProvider.get();
  }

  @Override
  public App getApplication() {
    return provideApplicationProvider.get();
  }

  /**
   * Collects the one AppModule; builder() is the only way to get one, since the constructor is
   * private.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public AppComponent build() {
      // build refuses to run without a module, so every provider is wired with a non-null module.
      if (appModule == null) {
        throw new IllegalStateException("appModule must be set");
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Null throws immediately. A later call replaces the stored module.
     */
    public Builder appModule(AppModule appModule) {
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      this.appModule = appModule;
      return this;
    }
  }
}

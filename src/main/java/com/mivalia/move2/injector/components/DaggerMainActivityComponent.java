/*
 * Builds a Dagger component that injects a MainActivity with a DBManager and a DeviceManager, both
 * obtained from an AppComponent. A Builder collects the module and the AppComponent, and build()
 * creates the component only when both are present. Two Providers forwarding to the AppComponent
 * are created first, then passed to the activity's members injector, which inject runs on each
 * activity handed to it.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.MainActivityModule;
import com.mivalia.move2.ui.activities.MainActivity;
import com.mivalia.move2.ui.activities.MainActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerMainActivityComponent implements MainActivityComponent {
  private MembersInjector<MainActivity> mainActivityMembersInjector;

  private Provider<DBManager> getDBManagerProvider;

  private Provider<DeviceManager> getDeviceManagerProvider;

  private DaggerMainActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Both providers are set before the injector because create receives their current values;
   * reordering would pass null providers.
   */
  private void initialize(final Builder builder) {

    this.getDBManagerProvider =
        new Factory<DBManager>() {
          @Override
          public DBManager get() {
            // Reads the AppComponent through the captured builder at each get(); results are not
            // cached here.
            DBManager dbManager = builder.appComponent.getDBManager();
            if (dbManager == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return dbManager;
          }
        };

    this.getDeviceManagerProvider =
        new Factory<DeviceManager>() {
          @Override
          public DeviceManager get() {
            DeviceManager deviceManager = builder.appComponent.getDeviceManager();
            // Turns a null DeviceManager into a NullPointerException instead of injecting null.
            if (deviceManager == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return deviceManager;
          }
        };

    // The providers follow the no-op injector in DBManager then DeviceManager order.
    this.mainActivityMembersInjector =
        MainActivity_MembersInjector.create(
            MembersInjectors.<MainActivity>noOp(), getDBManagerProvider, getDeviceManagerProvider);
  }

  /**
   * Injects in place and returns the same MainActivity reference.
   */
  @Override
  public MainActivity inject(MainActivity mainActivity) {
    mainActivityMembersInjector.injectMembers(mainActivity);
    return mainActivity;
  }

  public static final class Builder {
    private MainActivityModule mainActivityModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Example: a builder given only mainActivityModule fails here with "appComponent must be set".
     */
    public MainActivityComponent build() {
      if (mainActivityModule == null) {
        throw new IllegalStateException("mainActivityModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerMainActivityComponent(this);
    }

    public Builder mainActivityModule(MainActivityModule mainActivityModule) {
      if (mainActivityModule == null) {
        throw new NullPointerException("mainActivityModule");
      }
      this.mainActivityModule = mainActivityModule;
      return this;
    }

    /**
     * Rejects null with a NullPointerException naming appComponent; calling again overwrites the
     * previous value.
     */
    public Builder appComponent(AppComponent appComponent) {
      if (appComponent == null) {
        throw new NullPointerException("appComponent");
      }
      this.appComponent = appComponent;
      return this;
    }
  }
}

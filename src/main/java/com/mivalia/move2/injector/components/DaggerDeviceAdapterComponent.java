/*
 * Supplies a DeviceAdapter with a StatusManager, a DeviceManager and a DBManager, each obtained
 * from a parent AppComponent. The Builder gathers the AppComponent and a DeviceAdapterModule,
 * build() rejects a builder missing either, and the private constructor runs initialize() once.
 * initialize() creates three lookup providers and hands them to the adapter's generated members
 * injector, which inject() then applies. No lookup happens until inject() runs.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.status.StatusManager;
import com.mivalia.move2.injector.modules.DeviceAdapterModule;
import com.mivalia.move2.ui.adapters.DeviceAdapter;
import com.mivalia.move2.ui.adapters.DeviceAdapter_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerDeviceAdapterComponent implements DeviceAdapterComponent {
  /**
   * Each of the three provider fields wraps one AppComponent getter, and none caches what it
   * returns.
   */
  private Provider<StatusManager> getStatusManagerProvider;

  private Provider<DeviceManager> getDeviceManagerProvider;

  private Provider<DBManager> getDBManagerProvider;

  private MembersInjector<DeviceAdapter> deviceAdapterMembersInjector;

  private DaggerDeviceAdapterComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The anonymous Factory captures the builder, so every get() reads builder.appComponent at
    // that moment. An appComponent(...) call made on the same builder after build() therefore
    // changes what later injections receive.
    this.getStatusManagerProvider =
        new Factory<StatusManager>() {
          @Override
          public StatusManager get() {
            StatusManager statusManager = builder.appComponent.getStatusManager();
            // Fails fast when the AppComponent yields null, naming the broken non-@Nullable
            // contract.
            if (statusManager == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return statusManager;
          }
        };

    this.getDeviceManagerProvider =
        new Factory<DeviceManager>() {
          @Override
          public DeviceManager get() {
            DeviceManager deviceManager = builder.appComponent.getDeviceManager();
            if (deviceManager == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return deviceManager;
          }
        };

    this.getDBManagerProvider =
        new Factory<DBManager>() {
          @Override
          public DBManager get() {
            DBManager dBManager = builder.appComponent.getDBManager();
            if (dBManager == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return dBManager;
          }
        };

    // All three providers must be assigned before this call, since it receives their current
    // values. MembersInjectors.noOp() stands in for the supertype injector and does nothing.
    this.deviceAdapterMembersInjector =
        DeviceAdapter_MembersInjector.create(
            MembersInjectors.noOp(), getStatusManagerProvider, getDeviceManagerProvider, getDBManagerProvider);
  }

  @Override
  public DeviceAdapter inject(DeviceAdapter deviceAdapter) {
    // Works on the passed adapter in place and returns that same object.
    deviceAdapterMembersInjector.injectMembers(deviceAdapter);
    return deviceAdapter;
  }

  public static final class Builder {
    private DeviceAdapterModule deviceAdapterModule;

    private AppComponent appComponent;

    private Builder() {}

    public DeviceAdapterComponent build() {
      // Checked in setter order, so with neither value set the message names deviceAdapterModule.
      if (deviceAdapterModule == null) {
        throw new IllegalStateException("deviceAdapterModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerDeviceAdapterComponent(this);
    }

    public Builder deviceAdapterModule(DeviceAdapterModule deviceAdapterModule) {
      // A null argument throws NullPointerException immediately, so build() can only meet a value
      // that was never set, never a null that was passed in.
      if (deviceAdapterModule == null) {
        throw new NullPointerException("deviceAdapterModule");
      }
      this.deviceAdapterModule = deviceAdapterModule;
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      if (appComponent == null) {
        throw new NullPointerException("appComponent");
      }
      this.appComponent = appComponent;
      return this;
    }
  }
}

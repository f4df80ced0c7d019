/*
 * Wiring happens once in the private constructor, which the Builder reaches only after both a
 * DeviceControlActivityModule and an AppComponent are set. inject() then runs the resulting
 * members injector on each activity handed to it. The two providers defer the AppComponent calls
 * until injection, and each turns a null result into a NullPointerException.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.DeviceControlActivityModule;
import com.mivalia.move2.ui.activities.DeviceControlActivity;
import com.mivalia.move2.ui.activities.DeviceControlActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Injects a DeviceControlActivity with a DeviceManager and a DBManager, each taken from the
 * AppComponent.
 */
public final class DaggerDeviceControlActivityComponent implements DeviceControlActivityComponent {
  /**
   * Built in initialize() from the two provider fields below, which that method assigns first even
   * though they are declared later here.
   */
  private MembersInjector<DeviceControlActivity> deviceControlActivityMembersInjector;

  private Provider<DeviceManager> getDeviceManagerProvider;

  private Provider<DBManager> getDBManagerProvider;

  private DaggerDeviceControlActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // get() calls builder.appComponent.getDeviceManager() every time, so two injections may
    // receive distinct objects if the AppComponent returns new ones.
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

    // Same pattern for DBManager. It relies on builder.appComponent being non-null, which build()
    // guarantees before the constructor runs.
    this.getDBManagerProvider =
        new Factory<DBManager>() {
          @Override
          public DBManager get() {
            DBManager dbManager = builder.appComponent.getDBManager();
            if (dbManager == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return dbManager;
          }
        };

    // Argument order follows the injector's create method: the no-op supertype injector first,
    // then the DeviceManager and DBManager providers.
    this.deviceControlActivityMembersInjector =
        DeviceControlActivity_MembersInjector.create(
            MembersInjectors.noOp(), getDeviceManagerProvider, getDBManagerProvider);
  }

  @Override
  public DeviceControlActivity inject(DeviceControlActivity deviceControlActivity) {
    // Returns the argument itself, now with its members set.
    deviceControlActivityMembersInjector.injectMembers(deviceControlActivity);
    return deviceControlActivity;
  }

  public static final class Builder {
    private DeviceControlActivityModule deviceControlActivityModule;

    private AppComponent appComponent;

    private Builder() {}

    public DeviceControlActivityComponent build() {
      // Throws IllegalStateException rather than NullPointerException, which tells an unset value
      // apart from a null passed to a setter.
      if (deviceControlActivityModule == null) {
        throw new IllegalStateException("deviceControlActivityModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerDeviceControlActivityComponent(this);
    }

    /**
     * Rejects null with NullPointerException, and a second call overwrites the first.
     */
    public Builder deviceControlActivityModule(
        DeviceControlActivityModule deviceControlActivityModule) {
      if (deviceControlActivityModule == null) {
        throw new NullPointerException("deviceControlActivityModule");
      }
      this.deviceControlActivityModule = deviceControlActivityModule;
      return this;
    }

    /**
     * The AppComponent stored here is read lazily by the providers, not copied into the component.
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

/*
 * Populates a DevicesFragment with the DeviceManager and DBManager published by a parent
 * AppComponent. The nested Builder collects that AppComponent plus a DevicesFragmentModule,
 * refuses to build unless both are present, and passes itself to the private constructor. There,
 * initialize() turns the two AppComponent getters into providers and combines them into the
 * fragment's generated members injector. inject() runs that injector on whatever fragment it
 * receives.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.DevicesFragmentModule;
import com.mivalia.move2.ui.fragments.DevicesFragment;
import com.mivalia.move2.ui.fragments.DevicesFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerDevicesFragmentComponent implements DevicesFragmentComponent {
  /**
   * Created in initialize(). Each get() delegates to the AppComponent and does not store the
   * result.
   */
  private Provider<DeviceManager> getDeviceManagerProvider;

  private Provider<DBManager> getDBManagerProvider;

  private MembersInjector<DevicesFragment> devicesFragmentMembersInjector;

  private DaggerDevicesFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.getDeviceManagerProvider =
        new Factory<DeviceManager>() {
          @Override
          public DeviceManager get() {
            DeviceManager deviceManager = builder.appComponent.getDeviceManager();
            // Guards the non-@Nullable getter, so a null DeviceManager stops injection with a
            // NullPointerException.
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

    // Must follow the two provider assignments above, because running it earlier would pass null
    // providers into the injector.
    this.devicesFragmentMembersInjector =
        DevicesFragment_MembersInjector.create(
            MembersInjectors.noOp(), getDeviceManagerProvider, getDBManagerProvider);
  }

  @Override
  public DevicesFragment inject(DevicesFragment devicesFragment) {
    // Fills the fields of the passed fragment in place and returns that same fragment.
    devicesFragmentMembersInjector.injectMembers(devicesFragment);
    return devicesFragment;
  }

  public static final class Builder {
    private DevicesFragmentModule devicesFragmentModule;

    private AppComponent appComponent;

    private Builder() {}

    public DevicesFragmentComponent build() {
      // Validation happens here, not in builder(), so a fresh builder always fails this first
      // check.
      if (devicesFragmentModule == null) {
        throw new IllegalStateException("devicesFragmentModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerDevicesFragmentComponent(this);
    }

    public Builder devicesFragmentModule(DevicesFragmentModule devicesFragmentModule) {
      if (devicesFragmentModule == null) {
        throw new NullPointerException("devicesFragmentModule");
      }
      this.devicesFragmentModule = devicesFragmentModule;
      return this;
    }

    /**
     * Null throws immediately. The stored reference stays with the builder, which the providers
     * keep reading after build().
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

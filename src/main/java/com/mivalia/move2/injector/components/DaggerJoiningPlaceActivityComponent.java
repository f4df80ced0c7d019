/*
 * Builds a Dagger component that supplies a JoiningPlaceActivity with a DBManager and a
 * DeviceManager drawn from an AppComponent. The Builder collects a module and the AppComponent,
 * and build() refuses to proceed without either. On construction two Providers are created that
 * forward to the AppComponent, and they are handed to the activity's members injector. inject then
 * applies that injector to each activity passed in.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.JoiningPlaceActivityModule;
import com.mivalia.move2.ui.activities.JoiningPlaceActivity;
import com.mivalia.move2.ui.activities.JoiningPlaceActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerJoiningPlaceActivityComponent implements JoiningPlaceActivityComponent {
  private MembersInjector<JoiningPlaceActivity> joiningPlaceActivityMembersInjector;

  private Provider<DBManager> getDBManagerProvider;

  private Provider<DeviceManager> getDeviceManagerProvider;

  private DaggerJoiningPlaceActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: the two provider fields are filled before the injector is created, because
   * create copies their values at that moment and would otherwise receive null.
   */
  private void initialize(final Builder builder) {

    this.getDBManagerProvider =
        new Factory<DBManager>() {
          @Override
          public DBManager get() {
            // The AppComponent is read from the builder each time get() runs, so the builder
            // object stays referenced by this component for its lifetime.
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
            // Guards against a null DeviceManager; the exception is thrown at injection time, not
            // during build().
            if (deviceManager == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return deviceManager;
          }
        };

    // The no-op MembersInjector comes first, then the DBManager and DeviceManager providers in
    // that order.
    this.joiningPlaceActivityMembersInjector =
        JoiningPlaceActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            getDBManagerProvider,
            getDeviceManagerProvider);
  }

  /**
   * Returns the argument itself after injection; no new activity is created.
   */
  @Override
  public JoiningPlaceActivity inject(JoiningPlaceActivity joiningPlaceActivity) {
    joiningPlaceActivityMembersInjector.injectMembers(joiningPlaceActivity);
    return joiningPlaceActivity;
  }

  public static final class Builder {
    private JoiningPlaceActivityModule joiningPlaceActivityModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Checks the module before appComponent, so an empty builder reports the module as missing.
     */
    public JoiningPlaceActivityComponent build() {
      if (joiningPlaceActivityModule == null) {
        throw new IllegalStateException("joiningPlaceActivityModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerJoiningPlaceActivityComponent(this);
    }

    /**
     * Null is rejected with a NullPointerException naming the parameter; a repeated call keeps
     * only the last module.
     */
    public Builder joiningPlaceActivityModule(JoiningPlaceActivityModule joiningPlaceActivityModule) {
      if (joiningPlaceActivityModule == null) {
        throw new NullPointerException("joiningPlaceActivityModule");
      }
      this.joiningPlaceActivityModule = joiningPlaceActivityModule;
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

/*
 * Fills a NewDeviceActivity's DeviceManager from an AppComponent supplied through the builder.
 * build() insists that both the AppComponent and the NewDeviceActivityModule have been set, then
 * initialize builds one provider and one members injector that uses it. inject(...) runs that
 * injector on the given activity and hands the activity back. The AppComponent is queried for the
 * manager only while inject runs.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.NewDeviceActivityModule;
import com.mivalia.move2.ui.activities.NewDeviceActivity;
import com.mivalia.move2.ui.activities.NewDeviceActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Only the DeviceManager passes through this component; every request for it goes back to the
 * AppComponent.
 */
public final class DaggerNewDeviceActivityComponent implements NewDeviceActivityComponent {
  private Provider<DeviceManager> getDeviceManagerProvider;

  private MembersInjector<NewDeviceActivity> newDeviceActivityMembersInjector;

  private DaggerNewDeviceActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The factory keeps a reference to the builder and reads its appComponent field on each get().
    // A later appComponent(...) call on the same builder therefore redirects this component too.
    this.getDeviceManagerProvider =
        new Factory<DeviceManager>() {
          @Override
          public DeviceManager get() {
            DeviceManager deviceManager = builder.appComponent.getDeviceManager();
            // Fails with NullPointerException during injection if the AppComponent yields null.
            if (deviceManager == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return deviceManager;
          }
        };

    // The provider must already be in its field here, because create receives its current value.
    this.newDeviceActivityMembersInjector =
        NewDeviceActivity_MembersInjector.create(
            MembersInjectors.noOp(), getDeviceManagerProvider);
  }

  @Override
  public NewDeviceActivity inject(NewDeviceActivity newDeviceActivity) {
    newDeviceActivityMembersInjector.injectMembers(newDeviceActivity);
    return newDeviceActivity;
  }

  public static final class Builder {
    private NewDeviceActivityModule newDeviceActivityModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Checks run in a fixed order, so when both parts are missing the module is the one reported.
     */
    public NewDeviceActivityComponent build() {
      if (newDeviceActivityModule == null) {
        throw new IllegalStateException("newDeviceActivityModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerNewDeviceActivityComponent(this);
    }

    public Builder newDeviceActivityModule(NewDeviceActivityModule newDeviceActivityModule) {
      if (newDeviceActivityModule == null) {
        throw new NullPointerException("newDeviceActivityModule");
      }
      this.newDeviceActivityModule = newDeviceActivityModule;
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

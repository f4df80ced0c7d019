/*
 * Builds a Dagger component that fills a LockControlFragment with a DeviceManager from an
 * AppComponent. The caller gets a Builder from builder(), sets the module and the AppComponent,
 * and calls build(), which fails if either is missing. The component holds one Provider that
 * forwards to the AppComponent and a members injector built over it, which inject runs.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.LockControlFragmentModule;
import com.mivalia.move2.ui.fragments.LockControlFragment;
import com.mivalia.move2.ui.fragments.LockControlFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerLockControlFragmentComponent implements LockControlFragmentComponent {
  private MembersInjector<LockControlFragment> lockControlFragmentMembersInjector;

  private Provider<DeviceManager> getDeviceManagerProvider;

  private DaggerLockControlFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The provider assignment precedes the injector's creation because create takes the provider
   * field's value at that point.
   */
  private void initialize(final Builder builder) {

    this.getDeviceManagerProvider =
        new Factory<DeviceManager>() {
          @Override
          public DeviceManager get() {
            // Each get() asks the AppComponent afresh through the builder kept by this closure; no
            // result is stored.
            DeviceManager deviceManager = builder.appComponent.getDeviceManager();
            // A null DeviceManager is reported as a NullPointerException when the fragment is
            // injected.
            if (deviceManager == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return deviceManager;
          }
        };

    this.lockControlFragmentMembersInjector =
        LockControlFragment_MembersInjector.create(
            MembersInjectors.noOp(), getDeviceManagerProvider);
  }

  /**
   * Returns the very fragment it received, now injected, so the call can be chained.
   */
  @Override
  public LockControlFragment inject(LockControlFragment lockControlFragment) {
    lockControlFragmentMembersInjector.injectMembers(lockControlFragment);
    return lockControlFragment;
  }

  public static final class Builder {
    private LockControlFragmentModule lockControlFragmentModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Validation happens only here: the module is checked first, then appComponent, each with an
     * IllegalStateException.
     */
    public LockControlFragmentComponent build() {
      if (lockControlFragmentModule == null) {
        throw new IllegalStateException("lockControlFragmentModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerLockControlFragmentComponent(this);
    }

    public Builder lockControlFragmentModule(LockControlFragmentModule lockControlFragmentModule) {
      if (lockControlFragmentModule == null) {
        throw new NullPointerException("lockControlFragmentModule");
      }
      this.lockControlFragmentModule = lockControlFragmentModule;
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

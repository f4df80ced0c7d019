/*
 * Builds a Dagger component that gives a MoveControlFragment a DeviceManager drawn from an
 * AppComponent. The Builder must be given the module and the AppComponent before build() succeeds.
 * One Provider forwarding to the AppComponent is created and handed to the fragment's members
 * injector, and inject runs that injector on each fragment.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.MoveControlFragmentModule;
import com.mivalia.move2.ui.fragments.MoveControlFragment;
import com.mivalia.move2.ui.fragments.MoveControlFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerMoveControlFragmentComponent implements MoveControlFragmentComponent {
  private MembersInjector<MoveControlFragment> moveControlFragmentMembersInjector;

  private Provider<DeviceManager> getDeviceManagerProvider;

  private DaggerMoveControlFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Provider first, injector second: create takes the provider field's value, which would still be
   * null if the order were reversed.
   */
  private void initialize(final Builder builder) {

    this.getDeviceManagerProvider =
        new Factory<DeviceManager>() {
          @Override
          public DeviceManager get() {
            // Each get() goes back to the AppComponent via the builder this closure keeps; nothing
            // is cached.
            DeviceManager deviceManager = builder.appComponent.getDeviceManager();
            if (deviceManager == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return deviceManager;
          }
        };

    this.moveControlFragmentMembersInjector =
        MoveControlFragment_MembersInjector.create(
            MembersInjectors.<MoveControlFragment>noOp(), getDeviceManagerProvider);
  }

  /**
   * Injects the fragment in place and returns that same reference.
   */
  @Override
  public MoveControlFragment inject(MoveControlFragment moveControlFragment) {
    moveControlFragmentMembersInjector.injectMembers(moveControlFragment);
    return moveControlFragment;
  }

  public static final class Builder {
    private MoveControlFragmentModule moveControlFragmentModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Example: builder().moveControlFragmentModule(m).build() throws IllegalStateException naming
     * appComponent.
     */
    public MoveControlFragmentComponent build() {
      if (moveControlFragmentModule == null) {
        throw new IllegalStateException("moveControlFragmentModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerMoveControlFragmentComponent(this);
    }

    public Builder moveControlFragmentModule(MoveControlFragmentModule moveControlFragmentModule) {
      if (moveControlFragmentModule == null) {
        throw new NullPointerException("moveControlFragmentModule");
      }
      this.moveControlFragmentModule = moveControlFragmentModule;
      return this;
    }

    /**
     * Null is rejected immediately; a later call replaces any AppComponent set before.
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

/*
 * Builds a Dagger component that gives a LightControlFragment its DeviceManager, taken from an
 * AppComponent. A Builder must receive both a module and an AppComponent before build() succeeds.
 * initialize makes a single Provider forwarding to the AppComponent and hands it, with a no-op
 * injector, to the fragment's members injector; inject applies it to a fragment.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.LightControlFragmentModule;
import com.mivalia.move2.ui.fragments.LightControlFragment;
import com.mivalia.move2.ui.fragments.LightControlFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerLightControlFragmentComponent implements LightControlFragmentComponent {
  private MembersInjector<LightControlFragment> lightControlFragmentMembersInjector;

  private Provider<DeviceManager> getDeviceManagerProvider;

  private DaggerLightControlFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The provider is created first since the injector is built from the field's value and would get
   * null otherwise.
   */
  private void initialize(final Builder builder) {

    this.getDeviceManagerProvider =
        new Factory<DeviceManager>() {
          @Override
          public DeviceManager get() {
            // Fetched on every get() via the captured builder; nothing is held here, so the
            // AppComponent decides whether callers share one instance.
            DeviceManager deviceManager = builder.appComponent.getDeviceManager();
            if (deviceManager == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return deviceManager;
          }
        };

    this.lightControlFragmentMembersInjector =
        LightControlFragment_MembersInjector.create(
            MembersInjectors.<LightControlFragment>noOp(), getDeviceManagerProvider);
  }

  /**
   * Injects the given fragment in place and returns it unchanged in identity.
   */
  @Override
  public LightControlFragment inject(LightControlFragment lightControlFragment) {
    lightControlFragmentMembersInjector.injectMembers(lightControlFragment);
    return lightControlFragment;
  }

  public static final class Builder {
    private LightControlFragmentModule lightControlFragmentModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Example: builder().lightControlFragmentModule(m).build() throws IllegalStateException, since
     * appComponent is still null.
     */
    public LightControlFragmentComponent build() {
      if (lightControlFragmentModule == null) {
        throw new IllegalStateException("lightControlFragmentModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerLightControlFragmentComponent(this);
    }

    public Builder lightControlFragmentModule(LightControlFragmentModule lightControlFragmentModule) {
      if (lightControlFragmentModule == null) {
        throw new NullPointerException("lightControlFragmentModule");
      }
      this.lightControlFragmentModule = lightControlFragmentModule;
      return this;
    }

    /**
     * Null is refused immediately, before build() could run its own check.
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

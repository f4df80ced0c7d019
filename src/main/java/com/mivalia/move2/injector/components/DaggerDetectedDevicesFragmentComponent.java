/*
 * Builds a component for DetectedDevicesFragment through builder(), both setters and build().
 * Construction runs initialize, which sets nothing up, and inject hands the fragment to Dagger's
 * no-op members injector before returning that same fragment. The component therefore holds no
 * state from the builder.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.modules.DetectedDevicesFragmentModule;
import com.mivalia.move2.ui.fragments.DetectedDevicesFragment;

import dagger.internal.MembersInjectors;

public final class DaggerDetectedDevicesFragmentComponent implements DetectedDevicesFragmentComponent {
  private DaggerDetectedDevicesFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Creates no providers, so the builder's contents do not influence injection.
   */
  private void initialize(final Builder builder) {
  }

  @Override
  public DetectedDevicesFragment inject(DetectedDevicesFragment detectedDevicesFragment) {
    // noOp injects no fields; the fragment comes back as it went in.
    MembersInjectors.noOp().injectMembers(detectedDevicesFragment);
    return detectedDevicesFragment;
  }

  public static final class Builder {
    private DetectedDevicesFragmentModule detectedDevicesFragmentModule;

    private AppComponent appComponent;

    private Builder() {}

    public DetectedDevicesFragmentComponent build() {
      // A missing module or AppComponent fails here with IllegalStateException, in that order of
      // checking.
      if (detectedDevicesFragmentModule == null) {
        throw new IllegalStateException("detectedDevicesFragmentModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerDetectedDevicesFragmentComponent(this);
    }

    public Builder detectedDevicesFragmentModule(DetectedDevicesFragmentModule detectedDevicesFragmentModule) {
      if (detectedDevicesFragmentModule == null) {
        throw new NullPointerException("detectedDevicesFragmentModule");
      }
      this.detectedDevicesFragmentModule = detectedDevicesFragmentModule;
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      // A null here throws NullPointerException at once instead of waiting for build().
      if (appComponent == null) {
        throw new NullPointerException("appComponent");
      }
      this.appComponent = appComponent;
      return this;
    }
  }
}

/*
 * Builds a component for DetectedControllersFragment via builder(), the two setters and build().
 * It keeps no providers: inject passes the fragment to Dagger's no-op members injector and returns
 * the same instance, and the builder is dropped once construction ends.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.modules.DetectedControllersFragmentModule;
import com.mivalia.move2.ui.fragments.DetectedControllersFragment;

import dagger.internal.MembersInjectors;

/**
 * DetectedControllersFragment has no injected members, so inject leaves it unchanged.
 */
public final class DaggerDetectedControllersFragmentComponent implements DetectedControllersFragmentComponent {
  /**
   * The builder is not stored, so changes to it after build() have no effect on this component.
   */
  private DaggerDetectedControllersFragmentComponent(Builder builder) {}

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public DetectedControllersFragment inject(DetectedControllersFragment instance) {
    MembersInjectors.noOp().injectMembers(instance);
    return instance;
  }

  public static final class Builder {
    private DetectedControllersFragmentModule detectedControllersFragmentModule;

    private AppComponent appComponent;

    private Builder() {}

    public DetectedControllersFragmentComponent build() {
      // Both parts must be set even though this component holds neither; a missing one throws
      // IllegalStateException, with the module checked first.
      if (detectedControllersFragmentModule == null) {
        throw new IllegalStateException("detectedControllersFragmentModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerDetectedControllersFragmentComponent(this);
    }

    public Builder detectedControllersFragmentModule(DetectedControllersFragmentModule detectedControllersFragmentModule) {
      // Null is rejected immediately with NullPointerException; a second call overwrites the first
      // value.
      if (detectedControllersFragmentModule == null) {
        throw new NullPointerException("detectedControllersFragmentModule");
      }
      this.detectedControllersFragmentModule = detectedControllersFragmentModule;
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

/*
 * Exposes DetectedControllersFragment to Dagger as a Factory: get() calls the module's
 * provideDetectedControllersFragment on every request and throws NullPointerException when it
 * returns null.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.fragments.DetectedControllersFragment;

import dagger.internal.Factory;

public final class DetectedControllersFragmentModule_ProvideDetectedControllersFragmentFactory
    implements Factory<DetectedControllersFragment> {
  private final DetectedControllersFragmentModule module;

  public DetectedControllersFragmentModule_ProvideDetectedControllersFragmentFactory(
      DetectedControllersFragmentModule module) {
    this.module = module;
  }

  @Override
  public DetectedControllersFragment get() {
    // The module returns its stored field, so repeated calls hand back the same fragment; this
    // class keeps no copy of its own.
    DetectedControllersFragment provided = module.provideDetectedControllersFragment();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DetectedControllersFragment> create(
      DetectedControllersFragmentModule module) {
    return new DetectedControllersFragmentModule_ProvideDetectedControllersFragmentFactory(module);
  }
}

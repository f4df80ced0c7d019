/*
 * Adapts DetectedDevicesFragmentModule to Dagger's Factory: get() fetches the fragment from the
 * module on each call and throws NullPointerException instead of returning null.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.fragments.DetectedDevicesFragment;

import dagger.internal.Factory;

public final class DetectedDevicesFragmentModule_ProvideDetectedDevicesFragmentFactory
    implements Factory<DetectedDevicesFragment> {
  private final DetectedDevicesFragmentModule module;

  public DetectedDevicesFragmentModule_ProvideDetectedDevicesFragmentFactory(
      DetectedDevicesFragmentModule module) {
    this.module = module;
  }

  @Override
  public DetectedDevicesFragment get() {
    DetectedDevicesFragment provided = module.provideDetectedDevicesFragment();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static builder equivalent to the constructor; every call creates a new factory, and factories
   * that share a module return the same fragment.
   */
  public static Factory<DetectedDevicesFragment> create(DetectedDevicesFragmentModule module) {
    return new DetectedDevicesFragmentModule_ProvideDetectedDevicesFragmentFactory(module);
  }
}

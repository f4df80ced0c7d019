/*
 * Adapts FavDevicesFragmentModule to Dagger's Factory interface: get() reads the fragment from the
 * module on each call and throws NullPointerException instead of returning null, and create builds
 * a factory around a given module.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.fragments.FavDevicesFragment;

import dagger.internal.Factory;

public final class FavDevicesFragmentModule_ProvideFavDevicesFragmentFactory implements Factory<FavDevicesFragment> {
  private final FavDevicesFragmentModule module;

  public FavDevicesFragmentModule_ProvideFavDevicesFragmentFactory(FavDevicesFragmentModule module) {
    this.module = module;
  }

  @Override
  public FavDevicesFragment get() {
    // The module method provideFavDevicesFragment is called by name; a rename must update this line
    // too.
    FavDevicesFragment provided = module.provideFavDevicesFragment();
    // Catches a module built with null, so a missing fragment fails here rather than at the
    // injection site.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<FavDevicesFragment> create(FavDevicesFragmentModule module) {
    return new FavDevicesFragmentModule_ProvideFavDevicesFragmentFactory(module);
  }
}

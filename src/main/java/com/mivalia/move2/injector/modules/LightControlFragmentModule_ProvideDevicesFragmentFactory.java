package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.fragments.LightControlFragment;

import dagger.internal.Factory;

/**
 * Wraps LightControlFragmentModule.provideDevicesFragment(). The class name follows that method
 * name, not the fragment type.
 */
public final class LightControlFragmentModule_ProvideDevicesFragmentFactory
    implements Factory<LightControlFragment> {
  private final LightControlFragmentModule module;

  public LightControlFragmentModule_ProvideDevicesFragmentFactory(LightControlFragmentModule module) {
    this.module = module;
  }

  @Override
  public LightControlFragment get() {
    LightControlFragment provided = module.provideDevicesFragment();
    // A module built with null fails here on first injection.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<LightControlFragment> create(LightControlFragmentModule module) {
    return new LightControlFragmentModule_ProvideDevicesFragmentFactory(module);
  }
}

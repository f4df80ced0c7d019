/*
 * Gives Dagger the light control fragment that a LightControlFragmentModule holds, as a Factory
 * whose get() asks the module again on each call and rejects null.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.fragments.LightControlFragment;

import dagger.internal.Factory;

/**
 * Wraps LightControlFragmentModule.provideLightControlFragment(). The class name follows that
 * method name.
 */
public final class LightControlFragmentModule_ProvideLightControlFragmentFactory
    implements Factory<LightControlFragment> {
  private final LightControlFragmentModule module;

  public LightControlFragmentModule_ProvideLightControlFragmentFactory(LightControlFragmentModule module) {
    this.module = module;
  }

  @Override
  public LightControlFragment get() {
    // Nothing is cached here, so each call returns whatever the module returns at that moment.
    LightControlFragment provided = module.provideLightControlFragment();
    // A module built with null fails here on first injection.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Each call builds a new factory that keeps the module reference it was given.
   */
  public static Factory<LightControlFragment> create(LightControlFragmentModule module) {
    return new LightControlFragmentModule_ProvideLightControlFragmentFactory(module);
  }
}

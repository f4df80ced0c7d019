/*
 * Adapts AreasFragmentModule to Dagger's Factory interface, returning the module's fragment from
 * get() and throwing NullPointerException if it is null.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.fragments.AreasFragment;

import dagger.internal.Factory;

public final class AreasFragmentModule_ProvideAreasFragmentFactory implements Factory<AreasFragment> {
  private final AreasFragmentModule module;

  public AreasFragmentModule_ProvideAreasFragmentFactory(AreasFragmentModule module) {
    this.module = module;
  }

  @Override
  public AreasFragment get() {
    // There is no caching here: every get() call goes back to the module, which returns the same
    // stored reference each time.
    AreasFragment provided = module.provideAreasFragment();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AreasFragment> create(AreasFragmentModule module) {
    return new AreasFragmentModule_ProvideAreasFragmentFactory(module);
  }
}

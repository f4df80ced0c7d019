/*
 * Dagger Factory delegating to MoveSetPresetFragmentModule: each get() re-invokes the provider, so
 * nothing is cached here, and a null fragment raises a NullPointerException.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.fragments.MoveSetPresetFragment;

import dagger.internal.Factory;

public final class MoveSetPresetFragmentModule_ProvideMoveSetPresetFragmentFactory
    implements Factory<MoveSetPresetFragment> {
  private final MoveSetPresetFragmentModule module;

  public MoveSetPresetFragmentModule_ProvideMoveSetPresetFragmentFactory(
      MoveSetPresetFragmentModule module) {
    this.module = module;
  }

  @Override
  public MoveSetPresetFragment get() {
    MoveSetPresetFragment provided = module.provideMoveSetPresetFragment();
    // A module built with null reaches this point unchecked; throwing keeps null away from the
    // injection site.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<MoveSetPresetFragment> create(MoveSetPresetFragmentModule module) {
    return new MoveSetPresetFragmentModule_ProvideMoveSetPresetFragmentFactory(module);
  }
}

/*
 * Factory Dagger uses for MoveSetSpeedFragment: get() calls
 * MoveSetSpeedFragmentModule.provideMoveSetSpeedFragment each time and returns its result after a
 * non-null check.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.fragments.MoveSetSpeedFragment;

import dagger.internal.Factory;

public final class MoveSetSpeedFragmentModule_ProvideMoveSetSpeedFragmentFactory
    implements Factory<MoveSetSpeedFragment> {
  private final MoveSetSpeedFragmentModule module;

  public MoveSetSpeedFragmentModule_ProvideMoveSetSpeedFragmentFactory(
      MoveSetSpeedFragmentModule module) {
    this.module = module;
  }

  @Override
  public MoveSetSpeedFragment get() {
    MoveSetSpeedFragment provided = module.provideMoveSetSpeedFragment();
    // Fails fast with a NullPointerException when the module holds null, so no dependent is handed
    // a missing fragment.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<MoveSetSpeedFragment> create(MoveSetSpeedFragmentModule module) {
    return new MoveSetSpeedFragmentModule_ProvideMoveSetSpeedFragmentFactory(module);
  }
}

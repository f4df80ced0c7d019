/*
 * Dagger Factory for MoveRecalibrationFragment that defers to MoveRecalibrationFragmentModule on
 * every get(), keeping no copy of its own and rejecting a null result.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.fragments.MoveRecalibrationFragment;

import dagger.internal.Factory;

public final class MoveRecalibrationFragmentModule_ProvideMoveRecalibrationFragmentFactory
    implements Factory<MoveRecalibrationFragment> {
  private final MoveRecalibrationFragmentModule module;

  public MoveRecalibrationFragmentModule_ProvideMoveRecalibrationFragmentFactory(
      MoveRecalibrationFragmentModule module) {
    this.module = module;
  }

  @Override
  public MoveRecalibrationFragment get() {
    // The call is repeated per get(); since the module's field is written only in its constructor,
    // each call yields the same fragment.
    MoveRecalibrationFragment provided = module.provideMoveRecalibrationFragment();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<MoveRecalibrationFragment> create(MoveRecalibrationFragmentModule module) {
    return new MoveRecalibrationFragmentModule_ProvideMoveRecalibrationFragmentFactory(module);
  }
}

/*
 * Implements Dagger's Factory for MoveSetFunctionFragment: get() asks
 * MoveSetFunctionFragmentModule for its stored fragment, null-checks it and returns it.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.fragments.MoveSetFunctionFragment;

import dagger.internal.Factory;

public final class MoveSetFunctionFragmentModule_ProvideMoveSetFunctionFragmentFactory
    implements Factory<MoveSetFunctionFragment> {
  private final MoveSetFunctionFragmentModule module;

  public MoveSetFunctionFragmentModule_ProvideMoveSetFunctionFragmentFactory(
      MoveSetFunctionFragmentModule module) {
    this.module = module;
  }

  @Override
  public MoveSetFunctionFragment get() {
    // Package-private provider, reachable because this class shares the module's package; the
    // method name is tied to this class name.
    MoveSetFunctionFragment provided = module.provideMoveSetFunctionFragment();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static shortcut for the constructor.
   */
  public static Factory<MoveSetFunctionFragment> create(MoveSetFunctionFragmentModule module) {
    return new MoveSetFunctionFragmentModule_ProvideMoveSetFunctionFragmentFactory(module);
  }
}

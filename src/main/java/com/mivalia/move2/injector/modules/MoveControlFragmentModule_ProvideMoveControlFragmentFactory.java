/*
 * Bridges MoveControlFragmentModule to Dagger's Factory interface, adding a non-null guard on what
 * the module returns.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.fragments.MoveControlFragment;

import dagger.internal.Factory;

/**
 * Delegates to provideMoveControlFragment on every get(). Nothing is cached, so the module's stored
 * fragment decides what is returned.
 */
public final class MoveControlFragmentModule_ProvideMoveControlFragmentFactory
    implements Factory<MoveControlFragment> {
  private final MoveControlFragmentModule module;

  public MoveControlFragmentModule_ProvideMoveControlFragmentFactory(MoveControlFragmentModule module) {
    this.module = module;
  }

  @Override
  public MoveControlFragment get() {
    MoveControlFragment provided = module.provideMoveControlFragment();
    // Reached when the module was built with null; throwing here stops a null fragment from being
    // injected into a dependent.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Same as the constructor; the module is first used when get() runs.
   */
  public static Factory<MoveControlFragment> create(MoveControlFragmentModule module) {
    return new MoveControlFragmentModule_ProvideMoveControlFragmentFactory(module);
  }
}

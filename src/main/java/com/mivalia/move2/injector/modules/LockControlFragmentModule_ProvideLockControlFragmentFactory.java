/*
 * Turns LockControlFragmentModule into the Factory Dagger calls, passing the module's fragment
 * through after a null check.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.fragments.LockControlFragment;

import dagger.internal.Factory;

/**
 * The class name tracks the module method provideLockControlFragment. Each get() re-reads the module's
 * stored fragment without caching.
 */
public final class LockControlFragmentModule_ProvideLockControlFragmentFactory
    implements Factory<LockControlFragment> {
  private final LockControlFragmentModule module;

  public LockControlFragmentModule_ProvideLockControlFragmentFactory(LockControlFragmentModule module) {
    this.module = module;
  }

  @Override
  public LockControlFragment get() {
    LockControlFragment provided = module.provideLockControlFragment();
    // The module accepts any reference, so this is the first place a null fragment is caught; it
    // throws rather than hand null to an injection site.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<LockControlFragment> create(LockControlFragmentModule module) {
    return new LockControlFragmentModule_ProvideLockControlFragmentFactory(module);
  }
}

/*
 * Adapts ControllersFragmentModule to Dagger's Factory: get() asks the module for its fragment
 * every time and throws NullPointerException if the result is null.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.fragments.ControllersFragment;

import dagger.internal.Factory;

public final class ControllersFragmentModule_ProvideControllersFragmentFactory
    implements Factory<ControllersFragment> {
  private final ControllersFragmentModule module;

  public ControllersFragmentModule_ProvideControllersFragmentFactory(
      ControllersFragmentModule module) {
    this.module = module;
  }

  @Override
  public ControllersFragment get() {
    // Each call goes back to the module; this class keeps no copy of the result.
    ControllersFragment provided = module.provideControllersFragment();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ControllersFragment> create(ControllersFragmentModule module) {
    return new ControllersFragmentModule_ProvideControllersFragmentFactory(module);
  }
}

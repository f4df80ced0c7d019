/*
 * Dagger Factory over ManagePlacesFragmentModule: get() fetches the stored fragment each call
 * without caching and enforces non-null.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.fragments.ManagePlacesFragment;

import dagger.internal.Factory;

public final class ManagePlacesFragmentModule_ProvideManagePlacesFragmentFactory
    implements Factory<ManagePlacesFragment> {
  private final ManagePlacesFragmentModule module;

  public ManagePlacesFragmentModule_ProvideManagePlacesFragmentFactory(
      ManagePlacesFragmentModule module) {
    this.module = module;
  }

  @Override
  public ManagePlacesFragment get() {
    ManagePlacesFragment provided = module.provideManagePlacesFragment();
    // The module's provider accepts a null constructor argument, so this check turns that case
    // into a NullPointerException at injection time.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ManagePlacesFragment> create(ManagePlacesFragmentModule module) {
    return new ManagePlacesFragmentModule_ProvideManagePlacesFragmentFactory(module);
  }
}

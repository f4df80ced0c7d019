/*
 * Dagger Factory over NavigationDrawerFragmentModule: get() reads the module's fragment on every
 * call without caching and refuses to return null.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.fragments.NavigationDrawerFragment;

import dagger.internal.Factory;

public final class NavigationDrawerFragmentModule_ProvideNavigationDrawerFragmentFactory
    implements Factory<NavigationDrawerFragment> {
  private final NavigationDrawerFragmentModule module;

  public NavigationDrawerFragmentModule_ProvideNavigationDrawerFragmentFactory(
      NavigationDrawerFragmentModule module) {
    this.module = module;
  }

  @Override
  public NavigationDrawerFragment get() {
    // Works because provideNavigationDrawerFragment is package-private in the same package;
    // renaming it breaks this call.
    NavigationDrawerFragment provided = module.provideNavigationDrawerFragment();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Equivalent to the constructor; a null module fails only at get().
   */
  public static Factory<NavigationDrawerFragment> create(
      NavigationDrawerFragmentModule module) {
    return new NavigationDrawerFragmentModule_ProvideNavigationDrawerFragmentFactory(module);
  }
}

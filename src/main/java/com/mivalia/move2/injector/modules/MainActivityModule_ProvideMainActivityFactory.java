/*
 * Dagger Factory wrapping MainActivityModule: each get() calls provideMainActivity, throws on null
 * and otherwise returns the activity unchanged.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.activities.MainActivity;

import dagger.internal.Factory;

public final class MainActivityModule_ProvideMainActivityFactory
    implements Factory<MainActivity> {
  private final MainActivityModule module;

  public MainActivityModule_ProvideMainActivityFactory(MainActivityModule module) {
    this.module = module;
  }

  @Override
  public MainActivity get() {
    MainActivity provided = module.provideMainActivity();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static alternative to the constructor; both keep the module reference, and neither validates
   * it until get() dereferences it.
   */
  public static Factory<MainActivity> create(MainActivityModule module) {
    return new MainActivityModule_ProvideMainActivityFactory(module);
  }
}

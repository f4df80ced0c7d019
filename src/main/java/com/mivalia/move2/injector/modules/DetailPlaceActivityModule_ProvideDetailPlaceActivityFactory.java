/*
 * Factory for DetailPlaceActivity: get() asks DetailPlaceActivityModule for its activity every
 * time and throws NullPointerException when the module returns null.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.activities.DetailPlaceActivity;

import dagger.internal.Factory;

public final class DetailPlaceActivityModule_ProvideDetailPlaceActivityFactory
    implements Factory<DetailPlaceActivity> {
  private final DetailPlaceActivityModule module;

  public DetailPlaceActivityModule_ProvideDetailPlaceActivityFactory(
      DetailPlaceActivityModule module) {
    this.module = module;
  }

  @Override
  public DetailPlaceActivity get() {
    DetailPlaceActivity provided = module.provideDetailPlaceActivity();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Mirrors the constructor; the factory holds just the module reference and defers all work until
   * get().
   */
  public static Factory<DetailPlaceActivity> create(DetailPlaceActivityModule module) {
    return new DetailPlaceActivityModule_ProvideDetailPlaceActivityFactory(module);
  }
}

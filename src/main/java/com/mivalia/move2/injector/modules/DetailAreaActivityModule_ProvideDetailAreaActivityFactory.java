/*
 * Factory for DetailAreaActivity: get() calls DetailAreaActivityModule.provideDetailAreaActivity
 * each time and returns its reference, throwing NullPointerException when the module holds null.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.activities.DetailAreaActivity;

import dagger.internal.Factory;

public final class DetailAreaActivityModule_ProvideDetailAreaActivityFactory
    implements Factory<DetailAreaActivity> {
  private final DetailAreaActivityModule module;

  public DetailAreaActivityModule_ProvideDetailAreaActivityFactory(
      DetailAreaActivityModule module) {
    this.module = module;
  }

  @Override
  public DetailAreaActivity get() {
    DetailAreaActivity provided = module.provideDetailAreaActivity();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Convenience builder matching the constructor; each call creates a separate factory bound to
   * the given module.
   */
  public static Factory<DetailAreaActivity> create(DetailAreaActivityModule module) {
    return new DetailAreaActivityModule_ProvideDetailAreaActivityFactory(module);
  }
}

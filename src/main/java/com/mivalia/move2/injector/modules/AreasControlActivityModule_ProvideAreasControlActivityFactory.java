/*
 * Wraps AreasControlActivityModule as a Dagger Factory: each get() asks the module for its stored
 * activity and throws NullPointerException when that is null, otherwise returns it unchanged.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.activities.AreasControlActivity;

import dagger.internal.Factory;

public final class AreasControlActivityModule_ProvideAreasControlActivityFactory
    implements Factory<AreasControlActivity> {
  private final AreasControlActivityModule module;

  public AreasControlActivityModule_ProvideAreasControlActivityFactory(
      AreasControlActivityModule module) {
    this.module = module;
  }

  @Override
  public AreasControlActivity get() {
    AreasControlActivity provided = module.provideAreasControlActivity();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry point equivalent to the constructor; each call builds a new factory around the
   * given module.
   */
  public static Factory<AreasControlActivity> create(AreasControlActivityModule module) {
    return new AreasControlActivityModule_ProvideAreasControlActivityFactory(module);
  }
}

/*
 * Connects DetailControllerActivityModule to Dagger's Factory interface: get() asks the module for
 * its activity on every call and throws NullPointerException if the module returns null.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.activities.DetailControllerActivity;

import dagger.internal.Factory;

public final class DetailControllerActivityModule_ProvideDetailControllerActivityFactory
    implements Factory<DetailControllerActivity> {
  private final DetailControllerActivityModule module;

  public DetailControllerActivityModule_ProvideDetailControllerActivityFactory(
      DetailControllerActivityModule module) {
    this.module = module;
  }

  @Override
  public DetailControllerActivity get() {
    // The result is not stored here, so repeated get() calls each invoke the module method and
    // return whatever it currently holds.
    DetailControllerActivity provided = module.provideDetailControllerActivity();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DetailControllerActivity> create(DetailControllerActivityModule module) {
    return new DetailControllerActivityModule_ProvideDetailControllerActivityFactory(module);
  }
}

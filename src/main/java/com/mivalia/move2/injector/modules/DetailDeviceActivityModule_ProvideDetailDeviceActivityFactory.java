/*
 * Supplies DetailDeviceActivity through Dagger's Factory interface by calling
 * DetailDeviceActivityModule on each get(), returning its stored activity or throwing
 * NullPointerException when that is null.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.activities.DetailDeviceActivity;

import dagger.internal.Factory;

public final class DetailDeviceActivityModule_ProvideDetailDeviceActivityFactory
    implements Factory<DetailDeviceActivity> {
  private final DetailDeviceActivityModule module;

  public DetailDeviceActivityModule_ProvideDetailDeviceActivityFactory(
      DetailDeviceActivityModule module) {
    this.module = module;
  }

  @Override
  public DetailDeviceActivity get() {
    DetailDeviceActivity provided = module.provideDetailDeviceActivity();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Equivalent to the constructor; the new factory reads from the module only when get() is
   * called.
   */
  public static Factory<DetailDeviceActivity> create(DetailDeviceActivityModule module) {
    return new DetailDeviceActivityModule_ProvideDetailDeviceActivityFactory(module);
  }
}

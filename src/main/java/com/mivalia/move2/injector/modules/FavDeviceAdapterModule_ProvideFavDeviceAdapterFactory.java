/*
 * Wraps FavDeviceAdapterModule as a Dagger Factory, delegating every get() to
 * provideFavDeviceAdapter and rejecting a null adapter; create is a static equivalent of the
 * constructor.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.adapters.FavDeviceAdapter;

import dagger.internal.Factory;

public final class FavDeviceAdapterModule_ProvideFavDeviceAdapterFactory implements Factory<FavDeviceAdapter> {
  private final FavDeviceAdapterModule module;

  public FavDeviceAdapterModule_ProvideFavDeviceAdapterFactory(FavDeviceAdapterModule module) {
    this.module = module;
  }

  @Override
  public FavDeviceAdapter get() {
    FavDeviceAdapter provided = module.provideFavDeviceAdapter();
    // The module does not check its argument, so a null adapter is caught here at the first get().
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<FavDeviceAdapter> create(FavDeviceAdapterModule module) {
    return new FavDeviceAdapterModule_ProvideFavDeviceAdapterFactory(module);
  }
}

/*
 * Adapts GatewaySelectionActivityModule to Dagger's Factory interface: each get() asks the module
 * for its GatewaySelectionActivity and hands it back unchanged, refusing null.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.activities.GatewaySelectionActivity;

import dagger.internal.Factory;

public final class GatewaySelectionActivityModule_ProvideGatewaySelectionActivityFactory
    implements Factory<GatewaySelectionActivity> {
  private final GatewaySelectionActivityModule module;

  public GatewaySelectionActivityModule_ProvideGatewaySelectionActivityFactory(GatewaySelectionActivityModule module) {
    this.module = module;
  }

  @Override
  public GatewaySelectionActivity get() {
    // Calls the module again on every get(), with no caching here; the package-private provider is
    // reachable because both classes share this package.
    GatewaySelectionActivity provided = module.provideGatewaySelectionActivity();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<GatewaySelectionActivity> create(GatewaySelectionActivityModule module) {
    return new GatewaySelectionActivityModule_ProvideGatewaySelectionActivityFactory(module);
  }
}

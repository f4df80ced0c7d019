/*
 * Implements Dagger's Factory for GatewayDialog; get() calls the module's provider on every
 * request and throws NullPointerException when the dialog is null, and create wraps a module in a
 * new factory.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.activities.GatewayDialog;

import dagger.internal.Factory;

public final class GatewayDialogModule_ProvideGatewayDialogFactory implements Factory<GatewayDialog> {
  private final GatewayDialogModule module;

  public GatewayDialogModule_ProvideGatewayDialogFactory(GatewayDialogModule module) {
    this.module = module;
  }

  @Override
  public GatewayDialog get() {
    GatewayDialog provided = module.provideGatewayDialog();
    // The module itself accepts null, so this is where it is rejected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<GatewayDialog> create(GatewayDialogModule module) {
    return new GatewayDialogModule_ProvideGatewayDialogFactory(module);
  }
}

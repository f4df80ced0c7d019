/*
 * Wraps GatewaysAssociatedActivityModule as a Dagger Factory: get() delegates to
 * provideGatewaysAssociatedActivity, checks the result for null and returns it; create() is a
 * static shortcut for the constructor.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.activities.GatewaysAssociatedActivity;

import dagger.internal.Factory;

public final class GatewaysAssociatedActivityModule_ProvideGatewaysAssociatedActivityFactory
    implements Factory<GatewaysAssociatedActivity> {
  private final GatewaysAssociatedActivityModule module;

  public GatewaysAssociatedActivityModule_ProvideGatewaysAssociatedActivityFactory(GatewaysAssociatedActivityModule module) {
    this.module = module;
  }

  @Override
  public GatewaysAssociatedActivity get() {
    GatewaysAssociatedActivity provided = module.provideGatewaysAssociatedActivity();
    // A null activity passes the module constructor unchecked, so it surfaces here as a
    // NullPointerException on the first get().
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<GatewaysAssociatedActivity> create(GatewaysAssociatedActivityModule module) {
    return new GatewaysAssociatedActivityModule_ProvideGatewaysAssociatedActivityFactory(module);
  }
}

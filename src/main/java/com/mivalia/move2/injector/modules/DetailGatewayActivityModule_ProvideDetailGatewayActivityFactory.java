/*
 * Adapts DetailGatewayActivityModule to Dagger's Factory: each get() calls
 * provideDetailGatewayActivity and returns the activity, throwing NullPointerException if the
 * module gives back null.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.activities.DetailGatewayActivity;

import dagger.internal.Factory;

public final class DetailGatewayActivityModule_ProvideDetailGatewayActivityFactory
    implements Factory<DetailGatewayActivity> {
  private final DetailGatewayActivityModule module;

  public DetailGatewayActivityModule_ProvideDetailGatewayActivityFactory(
      DetailGatewayActivityModule module) {
    this.module = module;
  }

  @Override
  public DetailGatewayActivity get() {
    // Nothing is cached in this class; every get() call reads the module again, which always
    // returns its one stored reference.
    DetailGatewayActivity provided = module.provideDetailGatewayActivity();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DetailGatewayActivity> create(DetailGatewayActivityModule module) {
    return new DetailGatewayActivityModule_ProvideDetailGatewayActivityFactory(module);
  }
}

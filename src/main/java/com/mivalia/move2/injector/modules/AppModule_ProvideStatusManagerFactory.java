/*
 * Supplies a StatusManager by fetching the App from its provider and passing it to
 * AppModule.provideStatusManager on every get() call, with no caching in this class.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.App;
import com.mivalia.move2.data.model.status.StatusManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideStatusManagerFactory implements Factory<StatusManager> {
  private final AppModule module;

  private final Provider<App> appProvider;

  public AppModule_ProvideStatusManagerFactory(AppModule module, Provider<App> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public StatusManager get() {
    StatusManager provided = module.provideStatusManager(appProvider.get());
    // A module method that returns null is rejected here with a NullPointerException rather than
    // passed on to the injection site.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<StatusManager> create(AppModule module, Provider<App> appProvider) {
    return new AppModule_ProvideStatusManagerFactory(module, appProvider);
  }
}

/*
 * Implements Dagger's Factory for JoiningPlaceActivity by delegating to JoiningPlaceActivityModule
 * on each get(); the module, not this class, owns the instance.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.activities.JoiningPlaceActivity;

import dagger.internal.Factory;

public final class JoiningPlaceActivityModule_ProvideJoiningPlaceActivityFactory
    implements Factory<JoiningPlaceActivity> {
  private final JoiningPlaceActivityModule module;

  public JoiningPlaceActivityModule_ProvideJoiningPlaceActivityFactory(JoiningPlaceActivityModule module) {
    this.module = module;
  }

  @Override
  public JoiningPlaceActivity get() {
    // Package-private module method, callable because both classes sit in this package; renaming
    // it requires updating this call.
    JoiningPlaceActivity provided = module.provideJoiningPlaceActivity();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<JoiningPlaceActivity> create(JoiningPlaceActivityModule module) {
    return new JoiningPlaceActivityModule_ProvideJoiningPlaceActivityFactory(module);
  }
}

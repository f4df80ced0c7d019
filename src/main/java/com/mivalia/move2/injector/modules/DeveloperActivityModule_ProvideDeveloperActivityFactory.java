/*
 * Adapts DeveloperActivityModule to Dagger's Factory interface, so every get() delegates to
 * provideDeveloperActivity and refuses a null result; create is a static shortcut for the
 * constructor.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.activities.DeveloperActivity;

import dagger.internal.Factory;

public final class DeveloperActivityModule_ProvideDeveloperActivityFactory implements Factory<DeveloperActivity> {
  private final DeveloperActivityModule module;

  public DeveloperActivityModule_ProvideDeveloperActivityFactory(DeveloperActivityModule module) {
    this.module = module;
  }

  @Override
  public DeveloperActivity get() {
    DeveloperActivity provided = module.provideDeveloperActivity();
    // A null here means the module was built with null; failing at get() stops it from reaching an
    // injection site.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DeveloperActivity> create(DeveloperActivityModule module) {
    return new DeveloperActivityModule_ProvideDeveloperActivityFactory(module);
  }
}

/*
 * Factory over DetailEventActivityModule: get() requests the activity from the module each time
 * and throws NullPointerException rather than returning null.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.activities.DetailEventActivity;

import dagger.internal.Factory;

public final class DetailEventActivityModule_ProvideDetailEventActivityFactory
    implements Factory<DetailEventActivity> {
  private final DetailEventActivityModule module;

  public DetailEventActivityModule_ProvideDetailEventActivityFactory(DetailEventActivityModule module) {
    this.module = module;
  }

  @Override
  public DetailEventActivity get() {
    DetailEventActivity provided = module.provideDetailEventActivity();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Creates a fresh factory on each call; all factories built on one module return that module's
   * single activity reference.
   */
  public static Factory<DetailEventActivity> create(DetailEventActivityModule module) {
    return new DetailEventActivityModule_ProvideDetailEventActivityFactory(module);
  }
}

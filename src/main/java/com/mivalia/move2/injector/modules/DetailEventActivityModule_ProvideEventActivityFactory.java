package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.activities.DetailEventActivity;

import dagger.internal.Factory;

/**
 * Returns the module's stored activity on each get(). Any per-scope reuse happens outside this
 * class.
 */
public final class DetailEventActivityModule_ProvideEventActivityFactory
    implements Factory<DetailEventActivity> {
  private final DetailEventActivityModule module;

  public DetailEventActivityModule_ProvideEventActivityFactory(DetailEventActivityModule module) {
    this.module = module;
  }

  @Override
  public DetailEventActivity get() {
    DetailEventActivity provided = module.provideEventActivity();
    // Throws when the stored activity is null, since the provides method is not marked @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DetailEventActivity> create(DetailEventActivityModule module) {
    return new DetailEventActivityModule_ProvideEventActivityFactory(module);
  }
}

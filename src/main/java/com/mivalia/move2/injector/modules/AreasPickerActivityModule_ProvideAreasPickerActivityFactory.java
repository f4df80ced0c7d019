/*
 * Lets Dagger obtain the AreasPickerActivity from AreasPickerActivityModule: get() calls the
 * module each time and returns its stored activity, or throws NullPointerException if that
 * reference is null.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.activities.AreasPickerActivity;

import dagger.internal.Factory;

public final class AreasPickerActivityModule_ProvideAreasPickerActivityFactory
    implements Factory<AreasPickerActivity> {
  private final AreasPickerActivityModule module;

  public AreasPickerActivityModule_ProvideAreasPickerActivityFactory(
      AreasPickerActivityModule module) {
    this.module = module;
  }

  @Override
  public AreasPickerActivity get() {
    AreasPickerActivity provided = module.provideAreasPickerActivity();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Builds a new factory on each call; factories that share one module all return that module's
   * activity.
   */
  public static Factory<AreasPickerActivity> create(AreasPickerActivityModule module) {
    return new AreasPickerActivityModule_ProvideAreasPickerActivityFactory(module);
  }
}

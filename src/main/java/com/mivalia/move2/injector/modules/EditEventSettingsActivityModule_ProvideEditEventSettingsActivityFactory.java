/*
 * Serves EditEventSettingsActivity to Dagger through the Factory interface: get() reads the
 * activity from the wrapped module on each call and throws NullPointerException instead of
 * returning null; create builds the same factory as the constructor.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.activities.EditEventSettingsActivity;

import dagger.internal.Factory;

/**
 * This class name and its get() follow the module's method name,
 * provideEditEventSettingsActivity.
 */
public final class EditEventSettingsActivityModule_ProvideEditEventSettingsActivityFactory implements Factory<EditEventSettingsActivity> {
  private final EditEventSettingsActivityModule module;

  public EditEventSettingsActivityModule_ProvideEditEventSettingsActivityFactory(EditEventSettingsActivityModule module) {
    this.module = module;
  }

  @Override
  public EditEventSettingsActivity get() {
    EditEventSettingsActivity provided = module.provideEditEventSettingsActivity();
    // A null here can come only from the module's constructor argument, since the module never
    // reassigns its field.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<EditEventSettingsActivity> create(EditEventSettingsActivityModule module) {
    return new EditEventSettingsActivityModule_ProvideEditEventSettingsActivityFactory(module);
  }
}

/*
 * Wraps EditEventActivityModule as a Dagger Factory: each get() delegates to the module's provider
 * and returns its result only when non-null; create is a static equivalent of the constructor.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.activities.EditEventActivity;

import dagger.internal.Factory;

public final class EditEventActivityModule_ProvideEditEventActivityFactory implements Factory<EditEventActivity> {
  private final EditEventActivityModule module;

  public EditEventActivityModule_ProvideEditEventActivityFactory(EditEventActivityModule module) {
    this.module = module;
  }

  @Override
  public EditEventActivity get() {
    EditEventActivity provided = module.provideEditEventActivity();
    // The module accepts null at construction, so this is the first point where a missing activity
    // is detected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<EditEventActivity> create(EditEventActivityModule module) {
    return new EditEventActivityModule_ProvideEditEventActivityFactory(module);
  }
}

/*
 * Exposes DevicesPickerActivityModule through Dagger's Factory interface; get() asks the module
 * for the activity on every call and fails with NullPointerException if none is held, while create
 * builds a factory around a given module.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.activities.DevicesPickerActivity;

import dagger.internal.Factory;

public final class DevicesPickerActivityModule_ProvideDevicesPickerActivityFactory implements Factory<DevicesPickerActivity> {
  private final DevicesPickerActivityModule module;

  public DevicesPickerActivityModule_ProvideDevicesPickerActivityFactory(DevicesPickerActivityModule module) {
    this.module = module;
  }

  @Override
  public DevicesPickerActivity get() {
    DevicesPickerActivity provided = module.provideDevicesPickerActivity();
    // Without this check a null activity would pass silently into whatever requested it.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DevicesPickerActivity> create(DevicesPickerActivityModule module) {
    return new DevicesPickerActivityModule_ProvideDevicesPickerActivityFactory(module);
  }
}

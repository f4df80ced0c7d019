/*
 * Bridges DeviceControlActivityModule to Dagger's Factory: get() fetches the activity from the
 * module on every call, so the result matches whatever the module holds, and a null result is
 * rejected.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.activities.DeviceControlActivity;

import dagger.internal.Factory;

public final class DeviceControlActivityModule_ProvideDeviceControlActivityFactory implements Factory<DeviceControlActivity> {
  private final DeviceControlActivityModule module;

  public DeviceControlActivityModule_ProvideDeviceControlActivityFactory(DeviceControlActivityModule module) {
    this.module = module;
  }

  @Override
  public DeviceControlActivity get() {
    DeviceControlActivity provided = module.provideDeviceControlActivity();
    // Triggered when the module was constructed with null, since the module itself never checks.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DeviceControlActivity> create(DeviceControlActivityModule module) {
    return new DeviceControlActivityModule_ProvideDeviceControlActivityFactory(module);
  }
}

/*
 * Lets Dagger obtain the DeviceAdapter through the Factory interface; get() calls the module's
 * provider method on each request and throws NullPointerException when it yields null.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.adapters.DeviceAdapter;

import dagger.internal.Factory;

public final class DeviceAdapterModule_ProvideDeviceAdapterFactory implements Factory<DeviceAdapter> {
  private final DeviceAdapterModule module;

  public DeviceAdapterModule_ProvideDeviceAdapterFactory(DeviceAdapterModule module) {
    this.module = module;
  }

  @Override
  public DeviceAdapter get() {
    DeviceAdapter provided = module.provideDeviceAdapter();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Equivalent to calling the constructor; the module passed in is the one every later get() reads
   * from.
   */
  public static Factory<DeviceAdapter> create(DeviceAdapterModule module) {
    return new DeviceAdapterModule_ProvideDeviceAdapterFactory(module);
  }
}

/*
 * Implements Dagger's Factory for DevicesFragment by delegating each get() to the module; the
 * module reference is final, so one factory always reads from the same module.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.fragments.DevicesFragment;

import dagger.internal.Factory;

public final class DevicesFragmentModule_ProvideDevicesFragmentFactory implements Factory<DevicesFragment> {
  private final DevicesFragmentModule module;

  public DevicesFragmentModule_ProvideDevicesFragmentFactory(DevicesFragmentModule module) {
    this.module = module;
  }

  @Override
  public DevicesFragment get() {
    DevicesFragment provided = module.provideDevicesFragment();
    // Null can only arrive from a module built with null; this turns it into an immediate
    // exception.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DevicesFragment> create(DevicesFragmentModule module) {
    return new DevicesFragmentModule_ProvideDevicesFragmentFactory(module);
  }
}

/*
 * Factory over ControllerAdapterModule: get() fetches the adapter from the module on each call and
 * throws NullPointerException instead of returning null.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.adapters.ControllerAdapter;

import dagger.internal.Factory;

public final class ControllerAdapterModule_ProvideControllerAdapterFactory
    implements Factory<ControllerAdapter> {
  private final ControllerAdapterModule module;

  public ControllerAdapterModule_ProvideControllerAdapterFactory(
      ControllerAdapterModule module) {
    this.module = module;
  }

  @Override
  public ControllerAdapter get() {
    ControllerAdapter provided = module.provideControllerAdapter();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Same as the constructor; the factory keeps a reference to the module and reads from it only
   * when get() is called.
   */
  public static Factory<ControllerAdapter> create(ControllerAdapterModule module) {
    return new ControllerAdapterModule_ProvideControllerAdapterFactory(module);
  }
}

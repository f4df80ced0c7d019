/*
 * Builds a component for ControllerAdapter through builder(), the two setters and build(), then
 * exposes inject. It holds no providers or injectors: inject runs Dagger's no-op members injector
 * on the adapter and hands back the same object, and the builder's contents are checked in build()
 * but not kept by the component.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.modules.ControllerAdapterModule;
import com.mivalia.move2.ui.adapters.ControllerAdapter;

import dagger.internal.MembersInjectors;

/**
 * ControllerAdapter has no injected members, so inject leaves it unchanged.
 */
public final class DaggerControllerAdapterComponent implements ControllerAdapterComponent {
  /**
   * Nothing from the builder is stored, so setting new values on it after build() does not affect
   * this component.
   */
  private DaggerControllerAdapterComponent(Builder builder) {}

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public ControllerAdapter inject(ControllerAdapter instance) {
    MembersInjectors.noOp().injectMembers(instance);
    return instance;
  }

  public static final class Builder {
    private ControllerAdapterModule controllerAdapterModule;

    private AppComponent appComponent;

    private Builder() {}

    public ControllerAdapterComponent build() {
      // A part never set fails here with IllegalStateException, while a null handed to a setter
      // fails earlier with NullPointerException.
      if (controllerAdapterModule == null) {
        throw new IllegalStateException("controllerAdapterModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerControllerAdapterComponent(this);
    }

    public Builder controllerAdapterModule(ControllerAdapterModule controllerAdapterModule) {
      if (controllerAdapterModule == null) {
        throw new NullPointerException("controllerAdapterModule");
      }
      this.controllerAdapterModule = controllerAdapterModule;
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      if (appComponent == null) {
        throw new NullPointerException("appComponent");
      }
      this.appComponent = appComponent;
      return this;
    }
  }
}

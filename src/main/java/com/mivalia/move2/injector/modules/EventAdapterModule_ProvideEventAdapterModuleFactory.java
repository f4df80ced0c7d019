package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.adapters.EventAdapter;

import dagger.internal.Factory;

public final class EventAdapterModule_ProvideEventAdapterModuleFactory implements Factory<EventAdapter> {
  private final EventAdapterModule module;

  public EventAdapterModule_ProvideEventAdapterModuleFactory(EventAdapterModule module) {
    this.module = module;
  }

  @Override
  public EventAdapter get() {
    // The module is asked on every call; this factory does no caching.
    EventAdapter provided = module.provideEventAdapterModule();
    // Null throws because the provides method carries no @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<EventAdapter> create(EventAdapterModule module) {
    return new EventAdapterModule_ProvideEventAdapterModuleFactory(module);
  }
}

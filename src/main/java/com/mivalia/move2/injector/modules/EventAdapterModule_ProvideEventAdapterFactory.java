/*
 * Implements Dagger's Factory for EventAdapter; get() fetches the adapter from the module on every
 * call and throws NullPointerException if it is null.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.adapters.EventAdapter;

import dagger.internal.Factory;

public final class EventAdapterModule_ProvideEventAdapterFactory implements Factory<EventAdapter> {
  private final EventAdapterModule module;

  public EventAdapterModule_ProvideEventAdapterFactory(EventAdapterModule module) {
    this.module = module;
  }

  @Override
  public EventAdapter get() {
    EventAdapter provided = module.provideEventAdapter();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<EventAdapter> create(EventAdapterModule module) {
    // Same result as the constructor, offered as a static method taking the module to wrap.
    return new EventAdapterModule_ProvideEventAdapterFactory(module);
  }
}

/*
 * Implements Dagger's Factory for EventsPageFragment: get() asks the module for the fragment on
 * each call and throws NullPointerException rather than return null; create wraps a given module
 * in a new factory.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.fragments.EventsPageFragment;

import dagger.internal.Factory;

public final class EventsPageFragmentModule_ProvideEventsPageFragmentFactory implements Factory<EventsPageFragment> {
  private final EventsPageFragmentModule module;

  public EventsPageFragmentModule_ProvideEventsPageFragmentFactory(EventsPageFragmentModule module) {
    this.module = module;
  }

  @Override
  public EventsPageFragment get() {
    EventsPageFragment provided = module.provideEventsPageFragment();
    // Null here means the module was built with null, since its field is set only by its
    // constructor.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<EventsPageFragment> create(EventsPageFragmentModule module) {
    return new EventsPageFragmentModule_ProvideEventsPageFragmentFactory(module);
  }
}

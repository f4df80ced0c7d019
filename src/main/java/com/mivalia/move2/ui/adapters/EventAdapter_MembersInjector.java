/*
 * Fills an EventAdapter's injectable fields: first those declared by DaggerRecyclerViewAdapter,
 * through the parent's injector, then mStatusManager from its provider.
 */
package com.mivalia.move2.ui.adapters;

import com.mivalia.move2.data.model.status.StatusManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventAdapter_MembersInjector implements MembersInjector<EventAdapter> {
  private final MembersInjector<DaggerRecyclerViewAdapter> supertypeInjector;
  private final Provider<StatusManager> mStatusManagerProvider;

  public EventAdapter_MembersInjector(
      MembersInjector<DaggerRecyclerViewAdapter> supertypeInjector,
      Provider<StatusManager> mStatusManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mStatusManagerProvider = mStatusManagerProvider;
  }

  @Override
  public void injectMembers(EventAdapter instance) {
    // A null instance fails fast with a NullPointerException before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Calls get on every injection, so whether adapters share one StatusManager depends on how the
    // provider is scoped.
    instance.mStatusManager = mStatusManagerProvider.get();
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<EventAdapter> create(
      MembersInjector<DaggerRecyclerViewAdapter> supertypeInjector,
      Provider<StatusManager> mStatusManagerProvider) {
    return new EventAdapter_MembersInjector(supertypeInjector, mStatusManagerProvider);
  }
}

/*
 * Makes an existing EventsPageFragment injectable: the constructor stores the fragment, and
 * provideEventsPageFragment, marked FragmentScope, returns that stored reference on every call.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.fragments.EventsPageFragment;

import dagger.Provides;

@dagger.Module
public class EventsPageFragmentModule {
    private EventsPageFragment mEventsPageFragment;

    public EventsPageFragmentModule(EventsPageFragment eventsPageFragment) {
        mEventsPageFragment = eventsPageFragment;
    }

    @FragmentScope
    @Provides
    EventsPageFragment provideEventsPageFragment() {
        return mEventsPageFragment;
    }
}

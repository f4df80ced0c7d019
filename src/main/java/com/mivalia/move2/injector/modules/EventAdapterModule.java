/*
 * Puts a ready EventAdapter into the Dagger graph: the constructor keeps it, and the
 * FragmentScope-marked provider returns that same object.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.adapters.EventAdapter;

import dagger.Provides;

@dagger.Module
public class EventAdapterModule {

    private EventAdapter mEventAdapter;

    public EventAdapterModule(EventAdapter eventAdapter) {
        mEventAdapter = eventAdapter;
    }

    @FragmentScope
    @Provides
    EventAdapter provideEventAdapter() {
        return mEventAdapter;
    }
}

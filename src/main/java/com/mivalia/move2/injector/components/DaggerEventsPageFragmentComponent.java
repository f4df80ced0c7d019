/*
 * Provides an injector for EventsPageFragment whose only supplied dependency is a DBManager from
 * an AppComponent. A Builder collects an EventsPageFragmentModule and an AppComponent, and build
 * checks that both are present. inject then fills the members of an existing fragment.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.injector.modules.EventsPageFragmentModule;
import com.mivalia.move2.ui.fragments.EventsPageFragment;
import com.mivalia.move2.ui.fragments.EventsPageFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerEventsPageFragmentComponent implements EventsPageFragmentComponent {
    private Provider<DBManager> getDBManagerProvider;

    private MembersInjector<EventsPageFragment> eventsPageFragmentMembersInjector;

    private DaggerEventsPageFragmentComponent(Builder builder) {

        initialize(builder);

    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {

        // Resolves lazily: getDBManager is called on the builder's app component at every get. A
        // null result raises NullPointerException rather than reaching the fragment.
        this.getDBManagerProvider = new Factory<DBManager>() {
            @Override
            public DBManager get() {
                DBManager dbManager = builder.appComponent.getDBManager();
                if (dbManager == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return dbManager;
            }
        };

        // The provider must be set before this call; otherwise null would be handed to create
        // after the do-nothing injector.
        this.eventsPageFragmentMembersInjector =
         EventsPageFragment_MembersInjector.create(
                 MembersInjectors.noOp(),
                 getDBManagerProvider);
    }

    @Override
    public EventsPageFragment inject(EventsPageFragment eventsPageFragment) {

        // No new fragment is created; the caller's instance is filled and the same reference is
        // returned.
        eventsPageFragmentMembersInjector.injectMembers(eventsPageFragment);
        return eventsPageFragment;

    }

    public static final class Builder {
        private EventsPageFragmentModule eventsPageFragmentModule;
        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * The module is checked before the app component, so an empty Builder reports
         * "eventsPageFragmentModule must be set".
         */
        public EventsPageFragmentComponent build() {
            if (eventsPageFragmentModule == null) {
                throw new IllegalStateException("eventsPageFragmentModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerEventsPageFragmentComponent(this);
        }

        /**
         * Because null is rejected here, build's IllegalStateException only appears when this
         * setter was skipped entirely.
         */
        public Builder eventsPageFragmentModule(EventsPageFragmentModule eventsPageFragmentModule) {
            if (eventsPageFragmentModule == null) {
                throw new NullPointerException("eventsPageFragmentModule");
            }
            this.eventsPageFragmentModule = eventsPageFragmentModule;
            return this;
        }

        /**
         * Calling this again replaces the stored component, and the provider of an already built
         * component would then read the new one.
         */
        public Builder appComponent(AppComponent appComponent) {
            if (appComponent == null) {
                throw new NullPointerException("appComponent");
            }
            this.appComponent = appComponent;
            return this;
        }
    }
}

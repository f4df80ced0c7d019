/*
 * Builds an injector for EventAdapter objects, whose one injected dependency, a StatusManager,
 * comes from a separately built AppComponent. Callers get a Builder, supply an EventAdapterModule
 * and an AppComponent, and call build. They then pass an existing adapter to inject, which fills
 * its members.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.model.status.StatusManager;
import com.mivalia.move2.injector.modules.EventAdapterModule;
import com.mivalia.move2.ui.adapters.EventAdapter;
import com.mivalia.move2.ui.adapters.EventAdapter_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerEventAdapterComponent implements EventAdapterComponent {
    private Provider<StatusManager> getStatusManagerProvider;

    private MembersInjector<EventAdapter> eventAdapterMembersInjector;

    private DaggerEventAdapterComponent(Builder builder) {

        initialize(builder);

    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {

        // Reads the builder's appComponent on every get, with no caching, so the builder stays
        // referenced by the component. A null StatusManager becomes a NullPointerException instead
        // of being injected.
        this.getStatusManagerProvider = new Factory<StatusManager>() {
            @Override
            public StatusManager get() {
                StatusManager statusManager = builder.appComponent.getStatusManager();
                if (statusManager == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return statusManager;
            }
        };

        // Has to follow the provider assignment, because swapping the two steps would pass a null
        // provider to create. The no-op injector takes create's first argument.
        this.eventAdapterMembersInjector =
                EventAdapter_MembersInjector
                        .create(
                                MembersInjectors.noOp(),
                                getStatusManagerProvider);
    }

    @Override
    public EventAdapter inject(EventAdapter eventAdapter) {

        // No new adapter is created; the caller's instance is filled and the same reference is
        // returned.
        eventAdapterMembersInjector.injectMembers(eventAdapter);
        return eventAdapter;

    }

    public static final class Builder {
        private EventAdapterModule eventAdapterModule;
        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Both fields are checked before construction. For example,
         * builder().appComponent(app).build() without a module throws IllegalStateException with
         * "eventAdapterModule must be set".
         */
        public EventAdapterComponent build() {
            if (eventAdapterModule == null) {
                throw new IllegalStateException("eventAdapterModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerEventAdapterComponent(this);
        }

        /**
         * Null is rejected here with a NullPointerException naming the argument, so build's check
         * only fires when this setter was never called.
         */
        public Builder eventAdapterModule(EventAdapterModule eventAdapterModule) {
            if (eventAdapterModule == null) {
                throw new NullPointerException("eventAdapterModule");
            }
            this.eventAdapterModule = eventAdapterModule;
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

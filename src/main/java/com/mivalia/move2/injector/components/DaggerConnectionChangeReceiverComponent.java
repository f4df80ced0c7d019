/*
 * Injects ConnectionChangeReceiver, whose only dependency is a DBManager read from AppComponent.
 * Unlike the other components, its Builder needs no module, just the AppComponent. The constructor
 * builds the provider and the members injector, and inject applies that injector to the given
 * receiver and returns it.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.events.ConnectionChangeReceiver;
import com.mivalia.move2.events.ConnectionChangeReceiver_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerConnectionChangeReceiverComponent implements ConnectionChangeReceiverComponent {
    private MembersInjector<ConnectionChangeReceiver> connectionChangeReceiverMembersInjector;

    /**
     * Each get goes back to the AppComponent; no DBManager is held between calls.
     */
    private Provider<DBManager> getDBManagerProvider;

    private DaggerConnectionChangeReceiverComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        this.getDBManagerProvider =
                new Factory<DBManager>() {
                    @Override
                    public DBManager get() {
                        // Read lazily from the builder captured at construction, so this only runs
                        // when a receiver is injected.
                        DBManager provided = builder.appComponent.getDBManager();
                        if (provided == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };

        this.connectionChangeReceiverMembersInjector =
                ConnectionChangeReceiver_MembersInjector.create(
                        MembersInjectors.noOp(), getDBManagerProvider);
    }

    @Override
    public ConnectionChangeReceiver inject(ConnectionChangeReceiver receiver) {
        // A null receiver makes the members injector throw NullPointerException before the
        // provider is called.
        connectionChangeReceiverMembersInjector.injectMembers(receiver);
        return receiver;
    }

    public static final class Builder {
        private AppComponent appComponent;

        private Builder() {
        }

        public ConnectionChangeReceiverComponent build() {
            // appComponent is the only required value, so this is the single check before
            // construction.
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerConnectionChangeReceiverComponent(this);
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

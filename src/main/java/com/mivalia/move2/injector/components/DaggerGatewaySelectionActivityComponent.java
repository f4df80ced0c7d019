/*
 * Gives GatewaySelectionActivity instances a DBManager taken from an AppComponent. A Builder is
 * filled with a GatewaySelectionActivityModule and an AppComponent in either order, and build
 * refuses to run until both are set. inject then fills a supplied activity.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.injector.modules.GatewaySelectionActivityModule;
import com.mivalia.move2.ui.activities.GatewaySelectionActivity;
import com.mivalia.move2.ui.activities.GatewaySelectionActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerGatewaySelectionActivityComponent implements GatewaySelectionActivityComponent {
    private Provider<DBManager> getDBManagerProvider;

    private MembersInjector<GatewaySelectionActivity> gatewaySelectionActivityMembersInjector;

    /**
     * Private, so Builder.build is the only way to create one.
     */
    private DaggerGatewaySelectionActivityComponent(Builder builder) {

        initialize(builder);

    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {

        // The app component is consulted on each get, not once at build time, and a null DBManager
        // causes a NullPointerException.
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

        // Relies on the provider from the previous step. create takes the do-nothing injector
        // first and the DBManager provider second.
        this.gatewaySelectionActivityMembersInjector =
         GatewaySelectionActivity_MembersInjector.create(
                 MembersInjectors.noOp(),
                 getDBManagerProvider);
    }

    @Override
    public GatewaySelectionActivity inject(GatewaySelectionActivity gatewaySelectionActivity) {

        // Modifies the activity in place and returns the same object rather than a new one.
        gatewaySelectionActivityMembersInjector.injectMembers(gatewaySelectionActivity);
        return gatewaySelectionActivity;

    }

    public static final class Builder {
        private GatewaySelectionActivityModule gatewaySelectionActivityModule;
        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * The module check comes first, so an empty Builder fails with
         * "gatewaySelectionActivityModule must be set".
         */
        public GatewaySelectionActivityComponent build() {
            if (gatewaySelectionActivityModule == null) {
                throw new IllegalStateException("gatewaySelectionActivityModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerGatewaySelectionActivityComponent(this);
        }

        public Builder gatewaySelectionActivityModule(GatewaySelectionActivityModule gatewaySelectionActivityModule) {
            if (gatewaySelectionActivityModule == null) {
                throw new NullPointerException("gatewaySelectionActivityModule");
            }
            this.gatewaySelectionActivityModule = gatewaySelectionActivityModule;
            return this;
        }

        /**
         * Null is rejected with a NullPointerException. A second call replaces the first
         * component, and the providers of an already built component would then read the new one.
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

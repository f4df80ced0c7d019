/*
 * Supplies GatewayDialog objects with a DBManager fetched from an AppComponent. The Builder needs
 * a GatewayDialogModule and an AppComponent, and build returns the component. inject then fills
 * the members of an existing dialog.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.injector.modules.GatewayDialogModule;
import com.mivalia.move2.ui.activities.GatewayDialog;
import com.mivalia.move2.ui.activities.GatewayDialog_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerGatewayDialogComponent implements GatewayDialogComponent {
    private Provider<DBManager> getDBManagerProvider;

    private MembersInjector<GatewayDialog> gatewayDialogMembersInjector;

    private DaggerGatewayDialogComponent(Builder builder) {

        initialize(builder);

    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {

        // Holds on to the builder and calls getDBManager on its appComponent at every get. A null
        // return throws NullPointerException instead of being injected.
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

        // Must run after the provider is assigned, otherwise create would receive null.
        // MembersInjectors.noOp() is the first argument.
        this.gatewayDialogMembersInjector =
         GatewayDialog_MembersInjector.create(
                 MembersInjectors.noOp(),
                 getDBManagerProvider);
    }

    @Override
    public GatewayDialog inject(GatewayDialog gatewayDialog) {

        // Injection happens on the passed dialog itself, and the same reference comes back.
        gatewayDialogMembersInjector.injectMembers(gatewayDialog);
        return gatewayDialog;

    }

    public static final class Builder {
        private GatewayDialogModule gatewayDialogModule;
        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Example: an AppComponent alone is not enough, because build then throws
         * IllegalStateException "gatewayDialogModule must be set".
         */
        public GatewayDialogComponent build() {
            if (gatewayDialogModule == null) {
                throw new IllegalStateException("gatewayDialogModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerGatewayDialogComponent(this);
        }

        /**
         * Passing null throws NullPointerException with the parameter name, so build's check only
         * catches a setter that was never called.
         */
        public Builder gatewayDialogModule(GatewayDialogModule gatewayDialogModule) {
            if (gatewayDialogModule == null) {
                throw new NullPointerException("gatewayDialogModule");
            }
            this.gatewayDialogModule = gatewayDialogModule;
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

/*
 * Creates an injector for FavDeviceAdapter that supplies three dependencies, a StatusManager, a
 * DeviceManager and a DBManager, all read from an AppComponent. The Builder must hold a
 * FavDeviceAdapterModule and an AppComponent before build. initialize then wraps each AppComponent
 * getter in its own provider and combines the three in one members injector. inject applies that
 * injector to an adapter the caller already has.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.status.StatusManager;
import com.mivalia.move2.injector.modules.FavDeviceAdapterModule;
import com.mivalia.move2.ui.adapters.FavDeviceAdapter;
import com.mivalia.move2.ui.adapters.FavDeviceAdapter_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerFavDeviceAdapterComponent implements FavDeviceAdapterComponent {
    /**
     * The three provider fields are written only in initialize and are then passed on to the
     * members injector.
     */
    private Provider<StatusManager> getStatusManagerProvider;

    private Provider<DeviceManager> getDeviceManagerProvider;

    private Provider<DBManager> getDBManagerProvider;

    private MembersInjector<FavDeviceAdapter> favDeviceAdapterMembersInjector;

    private DaggerFavDeviceAdapterComponent(Builder builder) {

        initialize(builder);

    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {

        // Each provider, this one included, calls the app component anew on every get. It throws
        // NullPointerException if the getter returns null.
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

        // Reads builder.appComponent at call time rather than keeping a copy taken when build ran.
        this.getDeviceManagerProvider = new Factory<DeviceManager>() {
            @Override
            public DeviceManager get() {
                DeviceManager deviceManager = builder.appComponent.getDeviceManager();
                if (deviceManager == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return deviceManager;
            }
        };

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

        // The arguments match create's parameters: the do-nothing injector, then the
        // StatusManager, DeviceManager and DBManager providers. All three providers must be
        // assigned above first, or create gets nulls.
        this.favDeviceAdapterMembersInjector =
         FavDeviceAdapter_MembersInjector.create(
                 MembersInjectors.noOp(),
                 getStatusManagerProvider,
                 getDeviceManagerProvider,
                 getDBManagerProvider);
    }

    @Override
    public FavDeviceAdapter inject(FavDeviceAdapter favDeviceAdapter) {

        // Fills the given adapter in place; the returned value is that same adapter, not a new
        // one.
        favDeviceAdapterMembersInjector.injectMembers(favDeviceAdapter);
        return favDeviceAdapter;

    }

    public static final class Builder {
        private FavDeviceAdapterModule favDeviceAdapterModule;
        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Example: builder().favDeviceAdapterModule(m).build() throws IllegalStateException
         * "appComponent must be set". With neither value set, the module message wins because it
         * is checked first.
         */
        public FavDeviceAdapterComponent build() {
            if (favDeviceAdapterModule == null) {
                throw new IllegalStateException("favDeviceAdapterModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerFavDeviceAdapterComponent(this);
        }

        /**
         * Null fails fast with a NullPointerException carrying the parameter name.
         */
        public Builder favDeviceAdapterModule(FavDeviceAdapterModule favDeviceAdapterModule) {
            if (favDeviceAdapterModule == null) {
                throw new NullPointerException("favDeviceAdapterModule");
            }
            this.favDeviceAdapterModule = favDeviceAdapterModule;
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

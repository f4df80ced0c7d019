/*
 * Fills a DetailAreaActivity with the DBManager and DeviceManager exposed by AppComponent. A
 * caller gets a Builder from builder(), sets the module and AppComponent, and calls build(). The
 * constructor then runs initialize, which wraps each AppComponent getter in its own provider and
 * passes both to the activity's members injector. inject runs that injector on the given activity
 * and returns it, and both providers consult the builder's AppComponent at each injection rather
 * than at build time.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.DetailAreaActivityModule;
import com.mivalia.move2.ui.activities.DetailAreaActivity;
import com.mivalia.move2.ui.activities.DetailAreaActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerDetailAreaActivityComponent implements DetailAreaActivityComponent {
    private MembersInjector<DetailAreaActivity> detailAreaActivityMembersInjector;

    private Provider<DeviceManager> getDeviceManagerProvider;

    private Provider<DBManager> getDBManagerProvider;

    private DaggerDetailAreaActivityComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // Calls getDeviceManager() anew on every get() and keeps no result, so each injection sees
        // whatever the AppComponent returns at that moment.
        this.getDeviceManagerProvider =
                new Factory<DeviceManager>() {
                    @Override
                    public DeviceManager get() {
                        DeviceManager provided = builder.appComponent.getDeviceManager();
                        // A null from the AppComponent stops injection with NullPointerException
                        // instead of reaching the activity.
                        if (provided == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };

        this.getDBManagerProvider =
                new Factory<DBManager>() {
                    @Override
                    public DBManager get() {
                        DBManager provided = builder.appComponent.getDBManager();
                        if (provided == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };

        // Runs after both providers are set, since create takes their current values. Arguments go
        // by position: the no-op superclass injector, then DBManager, then DeviceManager.
        this.detailAreaActivityMembersInjector =
                DetailAreaActivity_MembersInjector.create(
                        MembersInjectors.noOp(),
                        getDBManagerProvider,
                        getDeviceManagerProvider);
    }

    @Override
    public DetailAreaActivity inject(DetailAreaActivity activity) {
        detailAreaActivityMembersInjector.injectMembers(activity);
        return activity;
    }

    public static final class Builder {
        private DetailAreaActivityModule detailAreaActivityModule;
        private AppComponent appComponent;

        private Builder() {
        }

        public DetailAreaActivityComponent build() {
            // Both parts are required and the first one found missing is reported; for a builder
            // with neither set, the module message wins because it is checked first.
            if (detailAreaActivityModule == null) {
                throw new IllegalStateException("detailAreaActivityModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerDetailAreaActivityComponent(this);
        }

        public Builder detailAreaActivityModule(
                DetailAreaActivityModule detailAreaActivityModule) {
            // Null is refused here with NullPointerException; a call repeated with a new value
            // replaces the old one.
            if (detailAreaActivityModule == null) {
                throw new NullPointerException("detailAreaActivityModule");
            }
            this.detailAreaActivityModule = detailAreaActivityModule;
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

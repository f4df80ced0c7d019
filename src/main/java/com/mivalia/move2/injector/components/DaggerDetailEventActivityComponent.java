/*
 * Supplies a DetailEventActivity with the DBManager and DeviceManager held by AppComponent. The
 * Builder from builder() needs a module and the AppComponent before build() will create the
 * component. The constructor's initialize call wraps each AppComponent getter in a provider, then
 * creates the activity's members injector from the two. inject passes the activity to that
 * injector and returns it, and nothing in inject changes the component, so one component can serve
 * several activities.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.DetailEventActivityModule;
import com.mivalia.move2.ui.activities.DetailEventActivity;
import com.mivalia.move2.ui.activities.DetailEventActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerDetailEventActivityComponent implements DetailEventActivityComponent {
    private MembersInjector<DetailEventActivity> detailEventActivityMembersInjector;

    /**
     * Reads from the AppComponent at each injection; no value is held here.
     */
    private Provider<DBManager> getDBManagerProvider;

    private Provider<DeviceManager> getDeviceManagerProvider;

    private DaggerDetailEventActivityComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // Both factories capture the builder and look up builder.appComponent on each get(), so
        // replacing the builder's AppComponent after build() changes what this component supplies.
        this.getDBManagerProvider =
                new Factory<DBManager>() {
                    @Override
                    public DBManager get() {
                        DBManager provided = builder.appComponent.getDBManager();
                        // A null from getDBManager() ends the injection with NullPointerException
                        // rather than leaving the field null.
                        if (provided == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };

        this.getDeviceManagerProvider =
                new Factory<DeviceManager>() {
                    @Override
                    public DeviceManager get() {
                        DeviceManager provided = builder.appComponent.getDeviceManager();
                        if (provided == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };

        // Both providers must already be assigned, because create takes the values the fields hold
        // now. They are passed by position, DBManager then DeviceManager, after the no-op
        // superclass injector.
        this.detailEventActivityMembersInjector =
                DetailEventActivity_MembersInjector.create(
                        MembersInjectors.noOp(),
                        getDBManagerProvider,
                        getDeviceManagerProvider);
    }

    @Override
    public DetailEventActivity inject(DetailEventActivity detailEventActivity) {
        detailEventActivityMembersInjector.injectMembers(detailEventActivity);
        return detailEventActivity;
    }

    public static final class Builder {
        private DetailEventActivityModule detailEventActivityModule;
        private AppComponent appComponent;

        private Builder() {
        }

        public DetailEventActivityComponent build() {
            // Missing parts surface only here, as IllegalStateException, with the module checked
            // first.
            if (detailEventActivityModule == null) {
                throw new IllegalStateException("detailEventActivityModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerDetailEventActivityComponent(this);
        }

        public Builder detailEventActivityModule(DetailEventActivityModule detailEventActivityModule) {
            // A null argument is refused right away with NullPointerException; calling again with
            // another value replaces the first.
            if (detailEventActivityModule == null) {
                throw new NullPointerException("detailEventActivityModule");
            }
            this.detailEventActivityModule = detailEventActivityModule;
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

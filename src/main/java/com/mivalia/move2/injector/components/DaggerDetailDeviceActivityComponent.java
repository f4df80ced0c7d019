package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.DetailDeviceActivityModule;
import com.mivalia.move2.ui.activities.DetailDeviceActivity;
import com.mivalia.move2.ui.activities.DetailDeviceActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Component for DetailDeviceActivity. It hands out the AppComponent's DeviceManager and DBManager
 * and keeps no copies.
 */
public final class DaggerDetailDeviceActivityComponent implements DetailDeviceActivityComponent {
    private MembersInjector<DetailDeviceActivity> detailDeviceActivityMembersInjector;

    private Provider<DeviceManager> getDeviceManagerProvider;

    private Provider<DBManager> getDBManagerProvider;

    private DaggerDetailDeviceActivityComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Both factories read appComponent through the builder on every get(). Replacing the builder's
     * AppComponent after build() changes what existing components return.
     */
    private void initialize(final Builder builder) {
        this.getDeviceManagerProvider =
                new Factory<DeviceManager>() {
                    @Override
                    public DeviceManager get() {
                        DeviceManager provided = builder.appComponent.getDeviceManager();
                        // Fails at injection time if the parent returns null, instead of leaving
                        // the activity with a null manager.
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
                        // Same null check as above, for DBManager.
                        if (provided == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };

        // The providers are passed in the order the injector's create() expects: DeviceManager,
        // then DBManager. The superclass injector does nothing.
        this.detailDeviceActivityMembersInjector =
                DetailDeviceActivity_MembersInjector.create(
                        MembersInjectors.noOp(),
                        getDeviceManagerProvider,
                        getDBManagerProvider);
    }

    @Override
    public DetailDeviceActivity inject(DetailDeviceActivity activity) {
        // Fields are filled in place, and the same instance is returned.
        detailDeviceActivityMembersInjector.injectMembers(activity);
        return activity;
    }

    public static final class Builder {
        private DetailDeviceActivityModule detailDeviceActivityModule;
        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Both module and appComponent are required. Either one missing fails here with
         * IllegalStateException.
         */
        public DetailDeviceActivityComponent build() {
            if (detailDeviceActivityModule == null) {
                throw new IllegalStateException("detailDeviceActivityModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerDetailDeviceActivityComponent(this);
        }

        public Builder detailDeviceActivityModule(
                DetailDeviceActivityModule detailDeviceActivityModule) {
            // Null is refused at the setter with NullPointerException, unlike a missing part,
            // which fails in build().
            if (detailDeviceActivityModule == null) {
                throw new NullPointerException("detailDeviceActivityModule");
            }
            this.detailDeviceActivityModule = detailDeviceActivityModule;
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

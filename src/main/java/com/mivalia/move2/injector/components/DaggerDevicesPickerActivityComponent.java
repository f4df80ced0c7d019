/*
 * Builds the injector that gives a DevicesPickerActivity its DeviceManager and DBManager, both
 * obtained through a parent AppComponent. Use runs in a fixed order: builder(), then
 * devicesPickerActivityModule(...) and appComponent(...) in either order, then build(), then
 * inject(activity) as often as needed. The component holds only providers and one members
 * injector. Each AppComponent getter is called at injection time, and a null answer aborts with a
 * NullPointerException.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.DevicesPickerActivityModule;
import com.mivalia.move2.ui.activities.DevicesPickerActivity;
import com.mivalia.move2.ui.activities.DevicesPickerActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerDevicesPickerActivityComponent implements DevicesPickerActivityComponent {
    /**
     * Assigned last in initialize(), after both providers exist, and never reassigned.
     */
    private MembersInjector<DevicesPickerActivity> devicesPickerActivityMembersInjector;

    private Provider<DeviceManager> getDeviceManagerProvider;

    private Provider<DBManager> getDBManagerProvider;

    private DaggerDevicesPickerActivityComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // Dagger's Factory is a Provider, and this one delegates to the AppComponent on every
        // get().
        this.getDeviceManagerProvider =
                new Factory<DeviceManager>() {
                    @Override
                    public DeviceManager get() {
                        DeviceManager provided = builder.appComponent.getDeviceManager();
                        // This check reports a faulty AppComponent at injection instead of leaving
                        // the activity holding null.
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
                        // Same lookup for DBManager. The builder here is the one that passed
                        // build()'s checks, so appComponent is non-null.
                        DBManager provided = builder.appComponent.getDBManager();
                        if (provided == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };

        // The no-op injector fills the supertype position, leaving only the two providers to
        // supply values.
        this.devicesPickerActivityMembersInjector =
                DevicesPickerActivity_MembersInjector.create(
                        MembersInjectors.noOp(),
                        getDeviceManagerProvider,
                        getDBManagerProvider);
    }

    @Override
    public DevicesPickerActivity inject(DevicesPickerActivity activity) {
        // Mutates the given activity and returns the same reference.
        devicesPickerActivityMembersInjector.injectMembers(activity);
        return activity;
    }

    public static final class Builder {
        private DevicesPickerActivityModule devicesPickerActivityModule;
        private AppComponent appComponent;

        private Builder() {
        }

        public DevicesPickerActivityComponent build() {
            // Each required value gets its own IllegalStateException, and the module is tested
            // first.
            if (devicesPickerActivityModule == null) {
                throw new IllegalStateException("devicesPickerActivityModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerDevicesPickerActivityComponent(this);
        }

        /**
         * A fluent setter: a null argument throws NullPointerException, otherwise the value
         * replaces any earlier one and the builder is returned.
         */
        public Builder devicesPickerActivityModule(
                DevicesPickerActivityModule devicesPickerActivityModule) {
            if (devicesPickerActivityModule == null) {
                throw new NullPointerException("devicesPickerActivityModule");
            }
            this.devicesPickerActivityModule = devicesPickerActivityModule;
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            // Null is refused here so that build() only has to detect a value that was never set.
            if (appComponent == null) {
                throw new NullPointerException("appComponent");
            }
            this.appComponent = appComponent;
            return this;
        }
    }
}

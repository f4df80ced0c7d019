/*
 * Fills in an EditEventActivity's DeviceManager and DBManager from a parent AppComponent. The
 * Builder must be given an EditEventActivityModule and an AppComponent before build() creates the
 * component, and building with either unset throws IllegalStateException. At construction,
 * initialize() makes one lazily delegating provider per dependency and passes both to the
 * generated members injector. inject() applies that injector to each activity.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.EditEventActivityModule;
import com.mivalia.move2.ui.activities.EditEventActivity;
import com.mivalia.move2.ui.activities.EditEventActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerEditEventActivityComponent implements EditEventActivityComponent {
    /**
     * One injector per component, shared by all inject() calls. The component adds no locking of
     * its own.
     */
    private MembersInjector<EditEventActivity> editEventActivityMembersInjector;

    private Provider<DeviceManager> getDeviceManagerProvider;

    private Provider<DBManager> getDBManagerProvider;

    private DaggerEditEventActivityComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // The providers keep a reference to the builder rather than to the AppComponent, so the
        // AppComponent is looked up through builder.appComponent each time.
        this.getDeviceManagerProvider =
                new Factory<DeviceManager>() {
                    @Override
                    public DeviceManager get() {
                        DeviceManager provided = builder.appComponent.getDeviceManager();
                        // Rejects null so the activity never ends up injected with a missing
                        // DeviceManager.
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
                        // Delegates on every call, so whether the DBManager is shared across
                        // injections depends on the AppComponent.
                        DBManager provided = builder.appComponent.getDBManager();
                        if (provided == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };

        // Requires both provider fields to be set first, which the statement order above ensures.
        this.editEventActivityMembersInjector =
                EditEventActivity_MembersInjector.create(
                        MembersInjectors.noOp(),
                        getDeviceManagerProvider,
                        getDBManagerProvider);
    }

    @Override
    public EditEventActivity inject(EditEventActivity editEventActivity) {
        // Injects in place and returns the argument.
        editEventActivityMembersInjector.injectMembers(editEventActivity);
        return editEventActivity;
    }

    public static final class Builder {
        private EditEventActivityModule editEventActivityModule;
        private AppComponent appComponent;

        private Builder() {
        }

        public EditEventActivityComponent build() {
            // A builder from builder() starts with both fields null, so skipping either setter
            // fails here.
            if (editEventActivityModule == null) {
                throw new IllegalStateException("editEventActivityModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerEditEventActivityComponent(this);
        }

        /**
         * Null throws a NullPointerException named after the parameter, and repeat calls overwrite
         * the earlier value.
         */
        public Builder editEventActivityModule(EditEventActivityModule editEventActivityModule) {
            if (editEventActivityModule == null) {
                throw new NullPointerException("editEventActivityModule");
            }
            this.editEventActivityModule = editEventActivityModule;
            return this;
        }

        /**
         * Returns this so the setters and build() chain in one expression.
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

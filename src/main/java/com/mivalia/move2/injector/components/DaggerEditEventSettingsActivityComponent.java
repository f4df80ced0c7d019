/*
 * Wires an EditEventSettingsActivity to the DeviceManager and DBManager held by a parent
 * AppComponent. A caller obtains a Builder, supplies an EditEventSettingsActivityModule and the
 * AppComponent, and calls build(), which validates both and runs initialize() through the private
 * constructor. initialize() wraps each AppComponent getter in a provider and passes them, after
 * Dagger's no-op supertype injector, to the generated members injector. inject() then applies it,
 * so AppComponent lookups wait until injection.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.EditEventSettingsActivityModule;
import com.mivalia.move2.ui.activities.EditEventSettingsActivity;
import com.mivalia.move2.ui.activities.EditEventSettingsActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerEditEventSettingsActivityComponent implements EditEventSettingsActivityComponent {
    /**
     * Holds the only state used by inject() and is set in initialize().
     */
    private MembersInjector<EditEventSettingsActivity> editEventSettingsActivityMembersInjector;

    private Provider<DeviceManager> getDeviceManagerProvider;

    private Provider<DBManager> getDBManagerProvider;

    private DaggerEditEventSettingsActivityComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // The anonymous class closes over the final builder parameter, which keeps the builder
        // reachable for as long as the component is.
        this.getDeviceManagerProvider =
                new Factory<DeviceManager>() {
                    @Override
                    public DeviceManager get() {
                        DeviceManager provided = builder.appComponent.getDeviceManager();
                        // Converts a null DeviceManager from the AppComponent into a
                        // NullPointerException carrying the non-@Nullable message.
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
                        // Runs on every get(), and no value is kept here.
                        DBManager provided = builder.appComponent.getDBManager();
                        if (provided == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };

        // Argument positions matter: supertype injector, then DeviceManager provider, then
        // DBManager provider.
        this.editEventSettingsActivityMembersInjector =
                EditEventSettingsActivity_MembersInjector.create(
                        MembersInjectors.noOp(),
                        getDeviceManagerProvider,
                        getDBManagerProvider);
    }

    @Override
    public EditEventSettingsActivity inject(EditEventSettingsActivity editEventSettingsActivity) {
        // Injects in place and hands back the same activity.
        editEventSettingsActivityMembersInjector.injectMembers(editEventSettingsActivity);
        return editEventSettingsActivity;
    }

    public static final class Builder {
        private EditEventSettingsActivityModule editEventSettingsActivityModule;
        private AppComponent appComponent;

        private Builder() {
        }

        public EditEventSettingsActivityComponent build() {
            // The order of the checks decides the message when both values are missing: the
            // module's is reported.
            if (editEventSettingsActivityModule == null) {
                throw new IllegalStateException("editEventSettingsActivityModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerEditEventSettingsActivityComponent(this);
        }

        /**
         * Null input throws immediately instead of deferring the failure to build().
         */
        public Builder editEventSettingsActivityModule(EditEventSettingsActivityModule editEventSettingsActivityModule) {
            if (editEventSettingsActivityModule == null) {
                throw new NullPointerException("editEventSettingsActivityModule");
            }
            this.editEventSettingsActivityModule = editEventSettingsActivityModule;
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            // Storing the AppComponent here is what lets both providers reach it later through the
            // builder.
            if (appComponent == null) {
                throw new NullPointerException("appComponent");
            }
            this.appComponent = appComponent;
            return this;
        }
    }
}

/*
 * Builds an injector for EventDevicesPickerActivity that supplies a DeviceManager and a DBManager,
 * both obtained from an AppComponent handed to its Builder. The Builder must receive both an
 * EventDevicesPickerActivityModule and an AppComponent before build succeeds. After that, inject
 * fills the given activity's members. Both providers use the builder as their source and read its
 * appComponent field whenever a value is requested.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.EventDevicesPickerActivityModule;
import com.mivalia.move2.ui.activities.EventDevicesPickerActivity;
import com.mivalia.move2.ui.activities.EventDevicesPickerActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerEventDevicesPickerActivityComponent implements EventDevicesPickerActivityComponent {
    private Provider<DeviceManager> getDeviceManagerProvider;

    private Provider<DBManager> getDBManagerProvider;

    private MembersInjector<EventDevicesPickerActivity> eventDevicesPickerActivityMembersInjector;

    private DaggerEventDevicesPickerActivityComponent(Builder builder) {

        initialize(builder);

    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {

        // Each get goes back to builder.appComponent, so a later appComponent call on the same
        // Builder would change what this provider returns. A null DeviceManager is refused with a
        // NullPointerException.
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

        // Follows the same pattern for DBManager: a fresh call to getDBManager on each get, with
        // null turned into a NullPointerException.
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

        // Arguments follow create's parameter order: the do-nothing injector first, then the
        // DeviceManager provider, then the DBManager provider. Both providers must already be
        // assigned above, or null would be passed.
        this.eventDevicesPickerActivityMembersInjector =
         EventDevicesPickerActivity_MembersInjector.create(
                 MembersInjectors.noOp(),
                 getDeviceManagerProvider,
                 getDBManagerProvider);
    }

    @Override
    public EventDevicesPickerActivity inject(EventDevicesPickerActivity eventDevicesPickerActivity) {

        // Works on an activity the caller already constructed and returns that same reference, so
        // the call can be chained.
        eventDevicesPickerActivityMembersInjector.injectMembers(eventDevicesPickerActivity);
        return eventDevicesPickerActivity;

    }

    public static final class Builder {
        private EventDevicesPickerActivityModule eventDevicesPickerActivityModule;
        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * The module is checked first, so when both values are missing the message names
         * eventDevicesPickerActivityModule.
         */
        public EventDevicesPickerActivityComponent build() {
            if (eventDevicesPickerActivityModule == null) {
                throw new IllegalStateException("eventDevicesPickerActivityModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerEventDevicesPickerActivityComponent(this);
        }

        public Builder eventDevicesPickerActivityModule(EventDevicesPickerActivityModule eventDevicesPickerActivityModule) {
            if (eventDevicesPickerActivityModule == null) {
                throw new NullPointerException("eventDevicesPickerActivityModule");
            }
            this.eventDevicesPickerActivityModule = eventDevicesPickerActivityModule;
            return this;
        }

        /**
         * A null argument throws NullPointerException here rather than later in build. Setting it
         * again overwrites the earlier component.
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

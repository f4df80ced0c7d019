/*
 * Assembles an injector for EventMasterDevicePickerActivity, giving it a DeviceManager and a
 * DBManager taken from an AppComponent. Construction goes only through the Builder, which refuses
 * to build until an EventMasterDevicePickerActivityModule and an AppComponent are both set. Each
 * provider is an anonymous Factory that reads the builder's appComponent on demand, and the
 * members injector combines them. inject runs that injector on an activity the caller supplies.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.EventMasterDevicePickerActivityModule;
import com.mivalia.move2.ui.activities.EventMasterDevicePickerActivity;
import com.mivalia.move2.ui.activities.EventMasterDevicePickerActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerEventMasterDevicePickerActivityComponent implements EventMasterDevicePickerActivityComponent {
    private Provider<DeviceManager> getDeviceManagerProvider;

    private Provider<DBManager> getDBManagerProvider;

    private MembersInjector<EventMasterDevicePickerActivity> eventMasterDevicePickerActivityMembersInjector;

    /**
     * Private, so instances come only from Builder.build after its checks pass.
     */
    private DaggerEventMasterDevicePickerActivityComponent(Builder builder) {

        initialize(builder);

    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {

        // The lookup happens at get time, not during initialize, so nothing is asked of the app
        // component when the component is built. A null DeviceManager yields a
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

        // DBManager follows the same rule: one getDBManager call per get, and no null is let
        // through.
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

        // Depends on both providers being assigned first. The do-nothing injector occupies
        // create's first slot, followed by the DeviceManager and DBManager providers in that
        // order.
        this.eventMasterDevicePickerActivityMembersInjector =
         EventMasterDevicePickerActivity_MembersInjector.create(
                 MembersInjectors.noOp(),
                 getDeviceManagerProvider,
                 getDBManagerProvider);
    }

    @Override
    public EventMasterDevicePickerActivity inject(EventMasterDevicePickerActivity eventMasterDevicePickerActivity) {

        // The activity is modified in place, and the same reference is handed back.
        eventMasterDevicePickerActivityMembersInjector.injectMembers(eventMasterDevicePickerActivity);
        return eventMasterDevicePickerActivity;

    }

    public static final class Builder {
        private EventMasterDevicePickerActivityModule eventMasterDevicePickerActivityModule;
        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Example: setting only the module and calling build throws IllegalStateException with
         * "appComponent must be set", because the module check passes first.
         */
        public EventMasterDevicePickerActivityComponent build() {
            if (eventMasterDevicePickerActivityModule == null) {
                throw new IllegalStateException("eventMasterDevicePickerActivityModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerEventMasterDevicePickerActivityComponent(this);
        }

        /**
         * Null throws at once with the parameter name as the message, and the builder itself is
         * returned for chaining.
         */
        public Builder eventMasterDevicePickerActivityModule(EventMasterDevicePickerActivityModule eventMasterDevicePickerActivityModule) {
            if (eventMasterDevicePickerActivityModule == null) {
                throw new NullPointerException("eventMasterDevicePickerActivityModule");
            }
            this.eventMasterDevicePickerActivityModule = eventMasterDevicePickerActivityModule;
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

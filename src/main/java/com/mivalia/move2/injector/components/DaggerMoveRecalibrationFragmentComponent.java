/*
 * Callers run builder(), then moveRecalibrationFragmentModule(...) and appComponent(...), then
 * build(), then inject(fragment). build() enforces that both values were supplied, and the private
 * constructor calls initialize(), which turns two AppComponent getters into providers and joins
 * them into the fragment's generated members injector. Nothing is fetched from the AppComponent
 * until inject() runs that injector.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.MoveRecalibrationFragmentModule;
import com.mivalia.move2.ui.fragments.MoveRecalibrationFragment;
import com.mivalia.move2.ui.fragments.MoveRecalibrationFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Component for MoveRecalibrationFragment. It hands out the AppComponent's DeviceManager and DBManager and keeps
 * no copies.
 */
public final class DaggerMoveRecalibrationFragmentComponent implements MoveRecalibrationFragmentComponent {
    /**
     * Reused for every fragment passed to inject() and assigned exactly once, in initialize().
     */
    private MembersInjector<MoveRecalibrationFragment> moveRecalibrationFragmentMembersInjector;

    private Provider<DeviceManager> getDeviceManagerProvider;

    private Provider<DBManager> getDBManagerProvider;

    private DaggerMoveRecalibrationFragmentComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // Reading builder.appComponent inside get() ties the provider to the builder's current
        // field, not to the value it held at build time.
        this.getDeviceManagerProvider =
                new Factory<DeviceManager>() {
                    @Override
                    public DeviceManager get() {
                        DeviceManager provided = builder.appComponent.getDeviceManager();
                        // Null from the AppComponent breaks its non-@Nullable contract, and
                        // failing here stops injection before the fragment holds null.
                        if (provided == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };

        // Mirrors the DeviceManager provider for DBManager.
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

        // Created after both providers so it receives non-null references. The leading no-op
        // injector adds nothing for the supertype.
        this.moveRecalibrationFragmentMembersInjector =
                MoveRecalibrationFragment_MembersInjector.create(
                        MembersInjectors.noOp(),
                        getDeviceManagerProvider,
                        getDBManagerProvider);
    }

    @Override
    public MoveRecalibrationFragment inject(MoveRecalibrationFragment fragment) {
        // Sets the fragment's injected members and returns the same fragment reference.
        moveRecalibrationFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    public static final class Builder {
        private MoveRecalibrationFragmentModule moveRecalibrationFragmentModule;
        private AppComponent appComponent;

        private Builder() {
        }

        public MoveRecalibrationFragmentComponent build() {
            // An unset module or AppComponent raises IllegalStateException, with the module
            // checked first.
            if (moveRecalibrationFragmentModule == null) {
                throw new IllegalStateException("moveRecalibrationFragmentModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerMoveRecalibrationFragmentComponent(this);
        }

        /**
         * Null is rejected with NullPointerException, and a non-null value replaces any earlier
         * one.
         */
        public Builder moveRecalibrationFragmentModule(MoveRecalibrationFragmentModule moveRecalibrationFragmentModule) {
            if (moveRecalibrationFragmentModule == null) {
                throw new NullPointerException("moveRecalibrationFragmentModule");
            }
            this.moveRecalibrationFragmentModule = moveRecalibrationFragmentModule;
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            // Same null rule as the module setter.
            if (appComponent == null) {
                throw new NullPointerException("appComponent");
            }
            this.appComponent = appComponent;
            return this;
        }
    }
}

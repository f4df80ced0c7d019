/*
 * Callers run builder(), both setters and build(), then inject(fragment) for each
 * MoveSetFunctionFragment. Building validates the Builder and runs initialize() in the private
 * constructor, where two providers are created around AppComponent getters and handed to the
 * fragment's generated members injector. Each injection pulls the current DeviceManager and
 * DBManager from the AppComponent, and a null from either getter ends it with a
 * NullPointerException.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.MoveSetFunctionFragmentModule;
import com.mivalia.move2.ui.fragments.MoveSetFunctionFragment;
import com.mivalia.move2.ui.fragments.MoveSetFunctionFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Component for MoveSetFunctionFragment. It hands out the AppComponent's DeviceManager and DBManager and keeps
 * no copies.
 */
public final class DaggerMoveSetFunctionFragmentComponent implements MoveSetFunctionFragmentComponent {
    /**
     * Initialised after both providers in initialize(), and inject() depends on it being non-null.
     */
    private MembersInjector<MoveSetFunctionFragment> moveSetFunctionFragmentMembersInjector;

    private Provider<DeviceManager> getDeviceManagerProvider;

    private Provider<DBManager> getDBManagerProvider;

    private DaggerMoveSetFunctionFragmentComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // Holds the builder, not a copy of its AppComponent, so each get() goes through
        // builder.appComponent.
        this.getDeviceManagerProvider =
                new Factory<DeviceManager>() {
                    @Override
                    public DeviceManager get() {
                        DeviceManager provided = builder.appComponent.getDeviceManager();
                        // This check makes a null DeviceManager fail loudly instead of being
                        // injected.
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
                        // Same delegation for DBManager, again with no caching in this class.
                        DBManager provided = builder.appComponent.getDBManager();
                        if (provided == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };

        // The no-op injector occupies the supertype argument, and the two providers follow in
        // DeviceManager, DBManager order.
        this.moveSetFunctionFragmentMembersInjector =
                MoveSetFunctionFragment_MembersInjector.create(
                        MembersInjectors.noOp(),
                        getDeviceManagerProvider,
                        getDBManagerProvider);
    }

    @Override
    public MoveSetFunctionFragment inject(MoveSetFunctionFragment fragment) {
        // Injection mutates the fragment, and returning it lets callers use the result directly.
        moveSetFunctionFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    public static final class Builder {
        private MoveSetFunctionFragmentModule moveSetFunctionFragmentModule;
        private AppComponent appComponent;

        private Builder() {
        }

        public MoveSetFunctionFragmentComponent build() {
            // Both fields start null on a new builder, so omitting a setter fails here before any
            // wiring happens.
            if (moveSetFunctionFragmentModule == null) {
                throw new IllegalStateException("moveSetFunctionFragmentModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerMoveSetFunctionFragmentComponent(this);
        }

        /**
         * Refuses null at once, and the last non-null value set is the one build() sees.
         */
        public Builder moveSetFunctionFragmentModule(MoveSetFunctionFragmentModule moveSetFunctionFragmentModule) {
            if (moveSetFunctionFragmentModule == null) {
                throw new NullPointerException("moveSetFunctionFragmentModule");
            }
            this.moveSetFunctionFragmentModule = moveSetFunctionFragmentModule;
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            // Calling build() without this setter throws IllegalStateException.
            if (appComponent == null) {
                throw new NullPointerException("appComponent");
            }
            this.appComponent = appComponent;
            return this;
        }
    }
}

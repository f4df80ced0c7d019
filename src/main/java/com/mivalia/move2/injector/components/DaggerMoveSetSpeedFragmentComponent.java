/*
 * Wires a MoveSetSpeedFragment's DeviceManager and DBManager to getters on an AppComponent. The
 * flow is builder(), then both setters in any order, then build(), which calls initialize a single
 * time. initialize creates one provider per getter and one members injector that holds them. Each
 * inject(...) call pushes the providers' current results into the fragment. The AppComponent is
 * consulted only when inject runs, never during build().
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.MoveSetSpeedFragmentModule;
import com.mivalia.move2.ui.fragments.MoveSetSpeedFragment;
import com.mivalia.move2.ui.fragments.MoveSetSpeedFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Component for MoveSetSpeedFragment. It hands out the AppComponent's DeviceManager and DBManager and keeps
 * no copies.
 */
public final class DaggerMoveSetSpeedFragmentComponent implements MoveSetSpeedFragmentComponent {
    /**
     * Shared by all inject calls; it keeps the two providers below alive for the component's
     * lifetime.
     */
    private MembersInjector<MoveSetSpeedFragment> moveSetSpeedFragmentMembersInjector;

    private Provider<DeviceManager> getDeviceManagerProvider;

    private Provider<DBManager> getDBManagerProvider;

    private DaggerMoveSetSpeedFragmentComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // The anonymous factory captures the builder itself rather than the AppComponent. Each
        // get() therefore looks up builder.appComponent at call time, so whether successive
        // fragments share one DeviceManager is decided by the AppComponent, not here.
        this.getDeviceManagerProvider =
                new Factory<DeviceManager>() {
                    @Override
                    public DeviceManager get() {
                        DeviceManager provided = builder.appComponent.getDeviceManager();
                        // Turns a null result into a NullPointerException at injection time. The
                        // fragment is then left partly or wholly uninjected.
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

        // Both providers are assigned above first, because create copies the references it is
        // given now. The argument order follows create's parameters: a no-op injector first, then
        // DeviceManager, then DBManager.
        this.moveSetSpeedFragmentMembersInjector =
                MoveSetSpeedFragment_MembersInjector.create(
                        MembersInjectors.noOp(),
                        getDeviceManagerProvider,
                        getDBManagerProvider);
    }

    @Override
    public MoveSetSpeedFragment inject(MoveSetSpeedFragment fragment) {
        // Returns the same instance after its members are set.
        moveSetSpeedFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    public static final class Builder {
        private MoveSetSpeedFragmentModule moveSetSpeedFragmentModule;
        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * The module is checked before the AppComponent, so when both are missing the message
         * names the module.
         */
        public MoveSetSpeedFragmentComponent build() {
            if (moveSetSpeedFragmentModule == null) {
                throw new IllegalStateException("moveSetSpeedFragmentModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerMoveSetSpeedFragmentComponent(this);
        }

        public Builder moveSetSpeedFragmentModule(MoveSetSpeedFragmentModule moveSetSpeedFragmentModule) {
            if (moveSetSpeedFragmentModule == null) {
                throw new NullPointerException("moveSetSpeedFragmentModule");
            }
            this.moveSetSpeedFragmentModule = moveSetSpeedFragmentModule;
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

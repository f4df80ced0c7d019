/*
 * Fills a MoveSetPresetFragment with a DeviceManager and a DBManager that it reads from an
 * AppComponent held by its Builder. Callers start with builder(), set both the AppComponent and
 * the MoveSetPresetFragmentModule in either order, then call build(), which runs initialize once.
 * initialize wraps each AppComponent getter in a provider and passes both to the fragment's
 * members injector. inject(...) then runs that injector on each fragment it is given. Nothing is
 * fetched from the AppComponent until a fragment is actually injected.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.MoveSetPresetFragmentModule;
import com.mivalia.move2.ui.fragments.MoveSetPresetFragment;
import com.mivalia.move2.ui.fragments.MoveSetPresetFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Component for MoveSetPresetFragment. It hands out the AppComponent's DeviceManager and DBManager and keeps
 * no copies.
 */
public final class DaggerMoveSetPresetFragmentComponent implements MoveSetPresetFragmentComponent {
    /**
     * Created once in initialize and shared by every inject call, so all fragments go through the
     * same two providers.
     */
    private MembersInjector<MoveSetPresetFragment> moveSetPresetFragmentMembersInjector;

    private Provider<DeviceManager> getDeviceManagerProvider;

    private Provider<DBManager> getDBManagerProvider;

    private DaggerMoveSetPresetFragmentComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // get() reads builder.appComponent each time it is called instead of using a value
        // captured at build time. Calling appComponent(...) again on the same builder after
        // build() therefore changes what later injections receive.
        this.getDeviceManagerProvider =
                new Factory<DeviceManager>() {
                    @Override
                    public DeviceManager get() {
                        DeviceManager provided = builder.appComponent.getDeviceManager();
                        // A null from the AppComponent surfaces here as a NullPointerException
                        // while a fragment is being injected, not when build() runs.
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

        // This must come after both provider fields are assigned, because create receives the
        // current field values. Creating the injector earlier would pass it null providers. The
        // provider arguments follow the order of create's parameter list, with DeviceManager
        // before DBManager.
        this.moveSetPresetFragmentMembersInjector =
                MoveSetPresetFragment_MembersInjector.create(
                        MembersInjectors.noOp(),
                        getDeviceManagerProvider,
                        getDBManagerProvider);
    }

    @Override
    public MoveSetPresetFragment inject(MoveSetPresetFragment fragment) {
        // The fragment is changed in place and the same reference is returned, so a call can be
        // chained.
        moveSetPresetFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    public static final class Builder {
        private MoveSetPresetFragmentModule moveSetPresetFragmentModule;
        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Both checks run before construction, so a builder missing either part throws
         * IllegalStateException and never yields a half-wired component.
         */
        public MoveSetPresetFragmentComponent build() {
            if (moveSetPresetFragmentModule == null) {
                throw new IllegalStateException("moveSetPresetFragmentModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerMoveSetPresetFragmentComponent(this);
        }

        public Builder moveSetPresetFragmentModule(MoveSetPresetFragmentModule moveSetPresetFragmentModule) {
            // A null argument is rejected at once with NullPointerException, so build()'s
            // IllegalStateException only ever means the setter was never called.
            if (moveSetPresetFragmentModule == null) {
                throw new NullPointerException("moveSetPresetFragmentModule");
            }
            this.moveSetPresetFragmentModule = moveSetPresetFragmentModule;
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

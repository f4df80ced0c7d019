/*
 * Wires a DBManager from an AppComponent into FavDevicesFragment instances. Callers set a
 * FavDevicesFragmentModule and an AppComponent on the Builder and call build. They then call
 * inject on a fragment, which receives its members.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.injector.modules.FavDevicesFragmentModule;
import com.mivalia.move2.ui.fragments.FavDevicesFragment;
import com.mivalia.move2.ui.fragments.FavDevicesFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerFavDevicesFragmentComponent implements FavDevicesFragmentComponent {
    private Provider<DBManager> getDBManagerProvider;

    private MembersInjector<FavDevicesFragment> favDevicesFragmentMembersInjector;

    /**
     * Reachable only through Builder.build, which guarantees appComponent was set before
     * initialize runs.
     */
    private DaggerFavDevicesFragmentComponent(Builder builder) {

        initialize(builder);

    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {

        // No value is fetched during build; the app component's getDBManager runs on each get. A
        // null result is refused with a NullPointerException.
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

        // Uses the provider assigned just above, so this step has to come second. The no-op
        // injector is create's first argument.
        this.favDevicesFragmentMembersInjector =
         FavDevicesFragment_MembersInjector.create(
                 MembersInjectors.noOp(),
                 getDBManagerProvider);
    }

    @Override
    public FavDevicesFragment inject(FavDevicesFragment favDevicesFragment) {

        // Works on the caller's instance rather than creating one, and returns it for chaining.
        favDevicesFragmentMembersInjector.injectMembers(favDevicesFragment);
        return favDevicesFragment;

    }

    public static final class Builder {
        private FavDevicesFragmentModule favDevicesFragmentModule;
        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * With both fields missing, the module error is thrown, since it is checked first.
         */
        public FavDevicesFragmentComponent build() {
            if (favDevicesFragmentModule == null) {
                throw new IllegalStateException("favDevicesFragmentModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerFavDevicesFragmentComponent(this);
        }

        public Builder favDevicesFragmentModule(FavDevicesFragmentModule favDevicesFragmentModule) {
            if (favDevicesFragmentModule == null) {
                throw new NullPointerException("favDevicesFragmentModule");
            }
            this.favDevicesFragmentModule = favDevicesFragmentModule;
            return this;
        }

        /**
         * Null throws immediately. A repeat call overwrites the component that existing providers
         * will read from.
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

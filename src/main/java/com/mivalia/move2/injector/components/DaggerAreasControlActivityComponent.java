/*
 * Injects AreasControlActivity. The Builder collects an AppComponent and an
 * AreasControlActivityModule, and build checks that both are set. The constructor then wires a
 * DBManager provider that forwards to the AppComponent. inject hands the activity to
 * AreasControlActivity_MembersInjector, which holds that provider, and returns the same activity.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.injector.modules.AreasControlActivityModule;
import com.mivalia.move2.ui.activities.AreasControlActivity;
import com.mivalia.move2.ui.activities.AreasControlActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerAreasControlActivityComponent implements AreasControlActivityComponent {
    private MembersInjector<AreasControlActivity> areasControlActivityMembersInjector;

    /**
     * Not cached here: each get calls the AppComponent again, so whether activities share one
     * DBManager depends on how AppComponent provides it.
     */
    private Provider<DBManager> getDBManagerProvider;

    private DaggerAreasControlActivityComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        this.getDBManagerProvider =
                new Factory<DBManager>() {
                    @Override
                    public DBManager get() {
                        // The builder's appComponent is read only when get runs. build has already
                        // ensured it is non-null, so the check below covers only a null result
                        // from the AppComponent.
                        DBManager provided = builder.appComponent.getDBManager();
                        if (provided == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };

        this.areasControlActivityMembersInjector =
                AreasControlActivity_MembersInjector.create(
                        MembersInjectors.noOp(), getDBManagerProvider);
    }

    @Override
    public AreasControlActivity inject(AreasControlActivity activity) {
        // Injection changes the passed activity in place, and returning it lets a caller chain the
        // call.
        areasControlActivityMembersInjector.injectMembers(activity);
        return activity;
    }

    public static final class Builder {
        private AreasControlActivityModule areasControlActivityModule;
        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Each setter rejects null with NullPointerException. An IllegalStateException here
         * therefore means that setter was never called.
         */
        public AreasControlActivityComponent build() {
            if (areasControlActivityModule == null) {
                throw new IllegalStateException("areasControlActivityModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerAreasControlActivityComponent(this);
        }

        public Builder areasControlActivityModule(
                AreasControlActivityModule areasControlActivityModule) {
            if (areasControlActivityModule == null) {
                throw new NullPointerException("areasControlActivityModule");
            }
            this.areasControlActivityModule = areasControlActivityModule;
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

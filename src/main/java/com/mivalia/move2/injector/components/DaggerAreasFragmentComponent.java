/*
 * Injects AreasFragment using a DBManager taken from AppComponent. Builder needs both the
 * AppComponent and an AreasFragmentModule before build succeeds. The constructor creates the
 * provider and the members injector once, and each inject call reuses them on the given fragment.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.injector.modules.AreasFragmentModule;
import com.mivalia.move2.ui.fragments.AreasFragment;
import com.mivalia.move2.ui.fragments.AreasFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerAreasFragmentComponent implements AreasFragmentComponent {
    private MembersInjector<AreasFragment> areasFragmentMembersInjector;

    /**
     * Forwards to AppComponent on every get rather than holding a DBManager itself.
     */
    private Provider<DBManager> getDBManagerProvider;

    private DaggerAreasFragmentComponent(Builder builder) {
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
                        // The lookup is deferred until injection time; a null from the
                        // AppComponent is turned into NullPointerException rather than being
                        // stored in the fragment.
                        DBManager provided = builder.appComponent.getDBManager();
                        if (provided == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };

        this.areasFragmentMembersInjector =
                AreasFragment_MembersInjector.create(
                        MembersInjectors.noOp(), getDBManagerProvider);
    }

    @Override
    public AreasFragment inject(AreasFragment fragment) {
        areasFragmentMembersInjector.injectMembers(fragment);
        return fragment;
    }

    public static final class Builder {
        private AreasFragmentModule areasFragmentModule;
        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * The order of checks decides which message is thrown when both are missing: the module is
         * reported first.
         */
        public AreasFragmentComponent build() {
            if (areasFragmentModule == null) {
                throw new IllegalStateException("areasFragmentModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerAreasFragmentComponent(this);
        }

        /**
         * A null argument throws NullPointerException at once, so build never sees a half-set
         * builder with an explicit null.
         */
        public Builder areasFragmentModule(AreasFragmentModule areasFragmentModule) {
            if (areasFragmentModule == null) {
                throw new NullPointerException("areasFragmentModule");
            }
            this.areasFragmentModule = areasFragmentModule;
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

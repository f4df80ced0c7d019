/*
 * Injects a DeveloperActivity's members with the DBManager that a parent AppComponent exposes.
 * Callers go through builder(), set both the DeveloperActivityModule and the AppComponent, call
 * build(), and then pass the activity to inject(). Construction wires one provider into the
 * generated members injector, and the DBManager itself is fetched from the AppComponent only when
 * injection runs.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.injector.modules.DeveloperActivityModule;
import com.mivalia.move2.ui.activities.DeveloperActivity;
import com.mivalia.move2.ui.activities.DeveloperActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerDeveloperActivityComponent implements DeveloperActivityComponent {
    /**
     * Set once by initialize() during construction and reused by every inject() call.
     */
    private MembersInjector<DeveloperActivity> developerActivityMembersInjector;

    private DaggerDeveloperActivityComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // Asks the AppComponent afresh on each get() and keeps no DBManager of its own, so any
        // scoping of that object is decided by the AppComponent.
        Provider<DBManager> getDBManagerProvider = new Factory<DBManager>() {
            @Override
            public DBManager get() {
                DBManager provided = builder.appComponent.getDBManager();
                // A null from the AppComponent fails here with a NullPointerException instead of
                // leaving the activity's field null.
                if (provided == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return provided;
            }
        };
        // Dagger's no-op injector fills the supertype slot, so only the DBManager provider adds
        // work.
        this.developerActivityMembersInjector =
                DeveloperActivity_MembersInjector.create(MembersInjectors.noOp(), getDBManagerProvider);
    }

    @Override
    public DeveloperActivity inject(DeveloperActivity activity) {
        // Fields are set on the given instance in place, and the same reference is returned so
        // calls can be chained.
        developerActivityMembersInjector.injectMembers(activity);
        return activity;
    }

    public static final class Builder {
        private DeveloperActivityModule developerActivityModule;
        private AppComponent appComponent;

        private Builder() {
        }

        public DeveloperActivityComponent build() {
            // Both setters must have run. The module check comes first, so a builder missing both
            // reports the module.
            if (developerActivityModule == null) {
                throw new IllegalStateException("developerActivityModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerDeveloperActivityComponent(this);
        }

        /**
         * Passing null throws at once rather than at build(), and calling again replaces the
         * earlier value.
         */
        public Builder developerActivityModule(DeveloperActivityModule developerActivityModule) {
            if (developerActivityModule == null) {
                throw new NullPointerException("developerActivityModule");
            }
            this.developerActivityModule = developerActivityModule;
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

/*
 * Injects a PreferenceActivity with a DBManager read from an AppComponent held by the builder.
 * Callers set both the AppComponent and the PreferenceActivityModule, then call build(), which
 * runs initialize to make a provider and the activity's members injector. inject(...) fills the
 * activity through that injector. The provider lives only inside the injector, so the component
 * keeps a single field.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.injector.modules.PreferenceActivityModule;
import com.mivalia.move2.ui.activities.PreferenceActivity;
import com.mivalia.move2.ui.activities.PreferenceActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerPreferenceActivityComponent implements PreferenceActivityComponent {
    /**
     * The sole state of the component. It holds the only reference to the DBManager provider made
     * in initialize.
     */
    private MembersInjector<PreferenceActivity> preferenceActivityMembersInjector;

    private DaggerPreferenceActivityComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // Kept as a local rather than a field because nothing else in the component reads it. The
        // injector's reference keeps it alive. Its get() reads builder.appComponent when called,
        // so the lookup waits until an activity is injected.
        Provider<DBManager> getDBManagerProvider = new Factory<DBManager>() {
            @Override
            public DBManager get() {
                DBManager provided = builder.appComponent.getDBManager();
                // A null manager throws NullPointerException while the activity is being injected.
                if (provided == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return provided;
            }
        };
        this.preferenceActivityMembersInjector =
                PreferenceActivity_MembersInjector.create(MembersInjectors.noOp(), getDBManagerProvider);
    }

    @Override
    public PreferenceActivity inject(PreferenceActivity activity) {
        // Fills the activity in place and returns the same reference.
        preferenceActivityMembersInjector.injectMembers(activity);
        return activity;
    }

    public static final class Builder {
        private PreferenceActivityModule preferenceActivityModule;
        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * The module is checked first, then the AppComponent, and either gap throws
         * IllegalStateException.
         */
        public PreferenceActivityComponent build() {
            if (preferenceActivityModule == null) {
                throw new IllegalStateException("preferenceActivityModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerPreferenceActivityComponent(this);
        }

        public Builder preferenceActivityModule(PreferenceActivityModule preferenceActivityModule) {
            if (preferenceActivityModule == null) {
                throw new NullPointerException("preferenceActivityModule");
            }
            this.preferenceActivityModule = preferenceActivityModule;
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

/*
 * Supplies a WizardEventFirstFragment with both a DBManager and a DeviceManager, each fetched from
 * an AppComponent held by the builder. The expected order is builder(), then appComponent(...) and
 * wizardEventFirstFragmentModule(...) in either order, then build(). build() runs initialize,
 * which makes two providers and passes them to the fragment's members injector. Each inject(...)
 * call runs that injector, and only then are the AppComponent's getters invoked.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.WizardEventFirstFragmentModule;
import com.mivalia.move2.ui.fragments.WizardEventFirstFragment;
import com.mivalia.move2.ui.fragments.WizardEventFirstFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerWizardEventFirstFragmentComponent implements WizardEventFirstFragmentComponent {
    /**
     * Built once and shared across all inject calls; it holds the two providers declared below.
     */
    private MembersInjector<WizardEventFirstFragment> wizardEventFirstFragmentMembersInjector;

    private Provider<DBManager> getDBManagerProvider;

    private Provider<DeviceManager> getDeviceManagerProvider;

    private DaggerWizardEventFirstFragmentComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // get() reads builder.appComponent on every call, not once at build. A later
        // appComponent(...) call on the same builder is therefore picked up by fragments injected
        // afterward.
        this.getDBManagerProvider =
                new Factory<DBManager>() {
                    @Override
                    public DBManager get() {
                        DBManager provided = builder.appComponent.getDBManager();
                        // A null DBManager throws NullPointerException during injection instead of
                        // leaving the fragment's field null.
                        if (provided == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };

        this.getDeviceManagerProvider =
                new Factory<DeviceManager>() {
                    @Override
                    public DeviceManager get() {
                        // Follows the same deferred lookup and null rule as the DBManager
                        // provider, but calls getDeviceManager.
                        DeviceManager provided = builder.appComponent.getDeviceManager();
                        if (provided == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };

        // Both providers are assigned first because create receives the field values as they stand
        // now. The order here, DBManager then DeviceManager, follows create's parameters.
        this.wizardEventFirstFragmentMembersInjector =
                WizardEventFirstFragment_MembersInjector.create(
                        MembersInjectors.noOp(),
                        getDBManagerProvider,
                        getDeviceManagerProvider);
    }

    @Override
    public WizardEventFirstFragment inject(WizardEventFirstFragment wizardEventFirstFragment) {
        // Injects in place and returns the same fragment.
        wizardEventFirstFragmentMembersInjector.injectMembers(wizardEventFirstFragment);
        return wizardEventFirstFragment;
    }

    public static final class Builder {
        private WizardEventFirstFragmentModule wizardEventFirstFragmentModule;
        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Rejects an incomplete builder with IllegalStateException, checking the module before the
         * AppComponent.
         */
        public WizardEventFirstFragmentComponent build() {
            if (wizardEventFirstFragmentModule == null) {
                throw new IllegalStateException("wizardEventFirstFragmentModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerWizardEventFirstFragmentComponent(this);
        }

        public Builder wizardEventFirstFragmentModule(WizardEventFirstFragmentModule wizardEventFirstFragmentModule) {
            if (wizardEventFirstFragmentModule == null) {
                throw new NullPointerException("wizardEventFirstFragmentModule");
            }
            this.wizardEventFirstFragmentModule = wizardEventFirstFragmentModule;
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

/*
 * Fills a WizardEventDevicesFragment's DBManager from an AppComponent held by the builder. The
 * builder must receive both the AppComponent and the WizardEventDevicesFragmentModule before
 * build(), which constructs the component and runs initialize once. initialize creates a provider
 * that calls the AppComponent's getDBManager and a members injector built around it. inject(...)
 * then applies that injector to each fragment and returns the fragment. The lookup is deferred, so
 * building the component never touches the AppComponent.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.injector.modules.WizardEventDevicesFragmentModule;
import com.mivalia.move2.ui.fragments.WizardEventDevicesFragment;
import com.mivalia.move2.ui.fragments.WizardEventDevicesFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * One component can inject any number of fragments, and each injection asks the AppComponent for
 * the DBManager again.
 */
public final class DaggerWizardEventDevicesFragmentComponent implements WizardEventDevicesFragmentComponent {
    /**
     * Created once in initialize and reused by every inject call.
     */
    private MembersInjector<WizardEventDevicesFragment> wizardEventDevicesFragmentMembersInjector;

    private Provider<DBManager> getDBManagerProvider;

    private DaggerWizardEventDevicesFragmentComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // The factory captures the final builder parameter and reads its appComponent field on
        // each get(). Replacing the builder's AppComponent after build() therefore changes what
        // this component supplies.
        this.getDBManagerProvider =
                new Factory<DBManager>() {
                    @Override
                    public DBManager get() {
                        DBManager provided = builder.appComponent.getDBManager();
                        // Raises NullPointerException during injection when the AppComponent gives
                        // back null.
                        if (provided == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };

        // Must run after the provider field is assigned, because create is handed that field's
        // value at this moment.
        this.wizardEventDevicesFragmentMembersInjector =
                WizardEventDevicesFragment_MembersInjector.create(
                        MembersInjectors.noOp(),
                        getDBManagerProvider);
    }

    @Override
    public WizardEventDevicesFragment inject(WizardEventDevicesFragment wizardEventDevicesFragment) {
        // The fragment is injected in place and returned as the same reference.
        wizardEventDevicesFragmentMembersInjector.injectMembers(wizardEventDevicesFragment);
        return wizardEventDevicesFragment;
    }

    public static final class Builder {
        private WizardEventDevicesFragmentModule wizardEventDevicesFragmentModule;
        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Both parts are verified before construction. A builder missing either one throws
         * IllegalStateException, naming the module first when both are absent.
         */
        public WizardEventDevicesFragmentComponent build() {
            if (wizardEventDevicesFragmentModule == null) {
                throw new IllegalStateException("wizardEventDevicesFragmentModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerWizardEventDevicesFragmentComponent(this);
        }

        public Builder wizardEventDevicesFragmentModule(WizardEventDevicesFragmentModule wizardEventDevicesFragmentModule) {
            // Null is refused immediately, so build() never sees a field that was set to null.
            if (wizardEventDevicesFragmentModule == null) {
                throw new NullPointerException("wizardEventDevicesFragmentModule");
            }
            this.wizardEventDevicesFragmentModule = wizardEventDevicesFragmentModule;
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

/*
 * Fills a WizardEventFourthFragment with a DeviceManager and a DBManager taken from an
 * AppComponent held by the builder. builder() gives an empty Builder; both setters must be called
 * before build(), which constructs the component and runs initialize. initialize makes one
 * provider per manager and a members injector that receives them. inject(...) runs the injector on
 * each fragment. Neither manager is requested from the AppComponent until a fragment is injected.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.WizardEventFourthFragmentModule;
import com.mivalia.move2.ui.fragments.WizardEventFourthFragment;
import com.mivalia.move2.ui.fragments.WizardEventFourthFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerWizardEventFourthFragmentComponent implements WizardEventFourthFragmentComponent {
    /**
     * Shared by every inject call; the two providers live as long as this component does.
     */
    private MembersInjector<WizardEventFourthFragment> wizardEventFourthFragmentMembersInjector;

    private Provider<DeviceManager> getDeviceManagerProvider;

    private Provider<DBManager> getDBManagerProvider;

    private DaggerWizardEventFourthFragmentComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // The factory holds the builder, not the AppComponent, and reads builder.appComponent on
        // each get(). Setting a different AppComponent on that builder after build() therefore
        // changes later results.
        this.getDeviceManagerProvider =
                new Factory<DeviceManager>() {
                    @Override
                    public DeviceManager get() {
                        DeviceManager provided = builder.appComponent.getDeviceManager();
                        // Throws NullPointerException at inject time if the AppComponent returns
                        // null.
                        if (provided == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };

        // Works the same way for the DBManager: looked up lazily through the builder on each
        // request and rejected if null.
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

        // Comes after both provider assignments because create takes the current field values.
        // Here the DeviceManager provider precedes the DBManager one, matching create's parameter
        // order.
        this.wizardEventFourthFragmentMembersInjector =
                WizardEventFourthFragment_MembersInjector.create(
                        MembersInjectors.noOp(),
                        getDeviceManagerProvider,
                        getDBManagerProvider);
    }

    @Override
    public WizardEventFourthFragment inject(WizardEventFourthFragment wizardEventFourthFragment) {
        // The fragment is injected in place and handed back unchanged as a reference.
        wizardEventFourthFragmentMembersInjector.injectMembers(wizardEventFourthFragment);
        return wizardEventFourthFragment;
    }

    public static final class Builder {
        private WizardEventFourthFragmentModule wizardEventFourthFragmentModule;
        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Both parts are required. A missing module or AppComponent throws IllegalStateException,
         * and the module is checked first.
         */
        public WizardEventFourthFragmentComponent build() {
            if (wizardEventFourthFragmentModule == null) {
                throw new IllegalStateException("wizardEventFourthFragmentModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerWizardEventFourthFragmentComponent(this);
        }

        public Builder wizardEventFourthFragmentModule(WizardEventFourthFragmentModule wizardEventFourthFragmentModule) {
            // A null module is rejected at once with NullPointerException. Calling the setter
            // again replaces the earlier value.
            if (wizardEventFourthFragmentModule == null) {
                throw new NullPointerException("wizardEventFourthFragmentModule");
            }
            this.wizardEventFourthFragmentModule = wizardEventFourthFragmentModule;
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

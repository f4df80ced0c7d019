package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.WizardEventActivityModule;
import com.mivalia.move2.ui.fragments.WizardEventFirstFragment;
import com.mivalia.move2.ui.fragments.WizardEventFirstFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerWizardEventActivityComponent implements WizardEventActivityComponent {
    private MembersInjector<WizardEventFirstFragment> wizardEventFirstFragmentMembersInjector;

    private Provider<DBManager> getDBManagerProvider;

    private Provider<DeviceManager> getDeviceManagerProvider;

    private DaggerWizardEventActivityComponent(Builder builder) {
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
                        DBManager provided = builder.appComponent.getDBManager();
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
                        DeviceManager provided = builder.appComponent.getDeviceManager();
                        if (provided == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };

        this.wizardEventFirstFragmentMembersInjector =
                WizardEventFirstFragment_MembersInjector.create(
                        MembersInjectors.noOp(),
                        getDBManagerProvider,
                        getDeviceManagerProvider);
    }

    @Override
    public WizardEventFirstFragment inject(WizardEventFirstFragment wizardEventFirstFragment) {
        wizardEventFirstFragmentMembersInjector.injectMembers(wizardEventFirstFragment);
        return wizardEventFirstFragment;
    }

    public static final class Builder {
        private WizardEventActivityModule wizardEventActivityModule;
        private AppComponent appComponent;

        private Builder() {
        }

        public WizardEventActivityComponent build() {
            if (wizardEventActivityModule == null) {
                throw new IllegalStateException("wizardEventActivityModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerWizardEventActivityComponent(this);
        }

        public Builder wizardEventActivityModule(WizardEventActivityModule wizardEventActivityModule) {
            if (wizardEventActivityModule == null) {
                throw new NullPointerException("wizardEventActivityModule");
            }
            this.wizardEventActivityModule = wizardEventActivityModule;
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

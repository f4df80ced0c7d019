package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.fragments.WizardEventFirstFragment;

import dagger.Provides;

@dagger.Module
public class WizardEventActivityModule {
    private WizardEventFirstFragment mWizardEventFirstFragment;

    public WizardEventActivityModule(WizardEventFirstFragment wizardEventFirstFragment) {
        this.mWizardEventFirstFragment = wizardEventFirstFragment;
    }

    @Provides
    @ActivityScope
    WizardEventFirstFragment provideWizardEventFirstFragment() {
        return mWizardEventFirstFragment;
    }
}

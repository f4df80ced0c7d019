/*
 * Dagger module that exposes the WizardEventThirdFragment given to its constructor. @FragmentScope
 * makes the component reuse one instance for each request.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.fragments.WizardEventThirdFragment;

import dagger.Provides;

@dagger.Module
public class WizardEventThirdFragmentModule {
    private WizardEventThirdFragment mWizardEventThirdFragment;

    public WizardEventThirdFragmentModule(WizardEventThirdFragment wizardEventThirdFragment) {
        this.mWizardEventThirdFragment = wizardEventThirdFragment;
    }

    @Provides
    @FragmentScope
    WizardEventThirdFragment provideWizardEventThirdFragment() {
        // The constructor argument is returned as is, on every call.
        return mWizardEventThirdFragment;
    }
}

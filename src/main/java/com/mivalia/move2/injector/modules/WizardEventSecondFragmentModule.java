/*
 * Dagger module holding the WizardEventSecondFragment it was built with. It provides that fragment
 * under @FragmentScope, so the owning component keeps one instance.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.fragments.WizardEventSecondFragment;

import dagger.Provides;

@dagger.Module
public class WizardEventSecondFragmentModule {
    private WizardEventSecondFragment mWizardEventSecondFragment;

    public WizardEventSecondFragmentModule(WizardEventSecondFragment wizardEventSecondFragment) {
        this.mWizardEventSecondFragment = wizardEventSecondFragment;
    }

    @Provides
    @FragmentScope
    WizardEventSecondFragment provideWizardEventSecondFragment() {
        // Returns the reference stored by the constructor, which is never reassigned.
        return mWizardEventSecondFragment;
    }
}

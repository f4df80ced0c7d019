/*
 * Dagger module that provides the WizardEventFourthFragment passed to its constructor.
 * @FragmentScope makes the component cache it, so all injection points share that fragment.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.fragments.WizardEventFourthFragment;

import dagger.Provides;

@dagger.Module
public class WizardEventFourthFragmentModule {
    private WizardEventFourthFragment mWizardEventFourthFragment;

    public WizardEventFourthFragmentModule(WizardEventFourthFragment wizardEventFourthFragment) {
        this.mWizardEventFourthFragment = wizardEventFourthFragment;
    }

    @Provides
    @FragmentScope
    WizardEventFourthFragment provideWizardEventFourthFragment() {
        // The same stored reference is returned each time, null included.
        return mWizardEventFourthFragment;
    }
}

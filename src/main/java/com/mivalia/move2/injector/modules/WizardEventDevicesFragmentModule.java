/*
 * Dagger module that provides the WizardEventDevicesFragment given to its constructor.
 * @FragmentScope has the component cache it, so every injection in that component sees one
 * fragment.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.fragments.WizardEventDevicesFragment;

import dagger.Provides;

@dagger.Module
public class WizardEventDevicesFragmentModule {
    private WizardEventDevicesFragment mWizardEventDevicesFragment;

    public WizardEventDevicesFragmentModule(WizardEventDevicesFragment wizardEventDevicesFragment) {
        this.mWizardEventDevicesFragment = wizardEventDevicesFragment;
    }

    @Provides
    @FragmentScope
    WizardEventDevicesFragment provideWizardEventDevicesFragment() {
        // The module never replaces this reference after construction.
        return mWizardEventDevicesFragment;
    }
}

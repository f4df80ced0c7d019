/*
 * Dagger module holding the WizardEventFirstFragment it was built with. It provides that fragment
 * under @ActivityScope, so the component caches one instance for all requests.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.fragments.WizardEventFirstFragment;

import dagger.Provides;

@dagger.Module
public class WizardEventFirstFragmentModule {
    private WizardEventFirstFragment mWizardEventFirstFragment;

    public WizardEventFirstFragmentModule(WizardEventFirstFragment wizardEventFirstFragment) {
        this.mWizardEventFirstFragment = wizardEventFirstFragment;
    }

    @Provides
    @ActivityScope
    WizardEventFirstFragment provideWizardEventFirstFragment() {
        // This returns the constructor argument unchanged on every call.
        return mWizardEventFirstFragment;
    }
}

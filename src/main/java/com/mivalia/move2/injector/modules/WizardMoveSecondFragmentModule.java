/*
 * Dagger module holding the WizardMoveSecondFragment it was built with. It provides that fragment
 * under @FragmentScope, so the owning component keeps one instance.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.fragments.WizardMoveSecondFragment;

import dagger.Provides;

@dagger.Module
public class WizardMoveSecondFragmentModule {

    private WizardMoveSecondFragment mWizardMoveSecondFragment;

    public WizardMoveSecondFragmentModule(WizardMoveSecondFragment fragment) {
        this.mWizardMoveSecondFragment = fragment;
    }

    @Provides
    @FragmentScope
    WizardMoveSecondFragment provideWizardMoveSecondFragment() {
        // Returns the constructor argument unchanged every time.
        return mWizardMoveSecondFragment;
    }
}

/*
 * Dagger module that exposes the WizardMoveThirdFragment given to its constructor. @FragmentScope
 * makes the component reuse that one fragment.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.fragments.WizardMoveThirdFragment;

import dagger.Provides;

@dagger.Module
public class WizardMoveThirdFragmentModule {

    private WizardMoveThirdFragment mWizardMoveThirdFragment;

    public WizardMoveThirdFragmentModule(WizardMoveThirdFragment fragment) {
        this.mWizardMoveThirdFragment = fragment;
    }

    @Provides
    @FragmentScope
    WizardMoveThirdFragment provideWizardMoveThirdFragment() {
        // The stored reference is never reassigned after construction.
        return mWizardMoveThirdFragment;
    }
}

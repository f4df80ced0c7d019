/*
 * Dagger module that provides the WizardMoveFourthFragment passed to its constructor.
 * @FragmentScope has the component cache it, so every requester shares that fragment.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.fragments.WizardMoveFourthFragment;

import dagger.Provides;

@dagger.Module
public class WizardMoveFourthFragmentModule {

    private WizardMoveFourthFragment mWizardMoveFourthFragment;

    public WizardMoveFourthFragmentModule(WizardMoveFourthFragment fragment) {
        this.mWizardMoveFourthFragment = fragment;
    }

    @Provides
    @FragmentScope
    WizardMoveFourthFragment provideWizardMoveFourthFragment() {
        // The same constructor reference is returned on each call.
        return mWizardMoveFourthFragment;
    }
}

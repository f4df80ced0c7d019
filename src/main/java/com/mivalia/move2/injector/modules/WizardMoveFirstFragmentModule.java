/*
 * Dagger module holding the WizardMoveFirstFragment it was built with. It provides that fragment
 * under @ActivityScope, cached once per component.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.fragments.WizardMoveFirstFragment;

import dagger.Provides;

@dagger.Module
public class WizardMoveFirstFragmentModule {

    private WizardMoveFirstFragment mWizardMoveFirstFragment;

    public WizardMoveFirstFragmentModule(WizardMoveFirstFragment fragment) {
        this.mWizardMoveFirstFragment = fragment;
    }

    @Provides
    @ActivityScope
    WizardMoveFirstFragment provideWizardMoveFirstFragment() {
        // Returns the stored fragment; the module never replaces it.
        return mWizardMoveFirstFragment;
    }
}

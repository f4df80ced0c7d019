/*
 * Fragment-scoped injector for the move wizard's fourth step; building it needs an AppComponent
 * instance and WizardMoveFourthFragmentModule.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.injector.modules.WizardMoveFourthFragmentModule;
import com.mivalia.move2.ui.fragments.WizardMoveFourthFragment;

import dagger.Component;

@FragmentScope
@Component(dependencies = AppComponent.class, modules = {WizardMoveFourthFragmentModule.class})
public interface WizardMoveFourthFragmentComponent {
    // Fills the fragment's injectable fields and returns the same fragment.
    WizardMoveFourthFragment inject(WizardMoveFourthFragment fragment);
}

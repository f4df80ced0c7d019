/*
 * Fragment-scoped injector for the move wizard's third step, using WizardMoveThirdFragmentModule
 * and AppComponent.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.injector.modules.WizardMoveThirdFragmentModule;
import com.mivalia.move2.ui.fragments.WizardMoveThirdFragment;

import dagger.Component;

@FragmentScope
@Component(dependencies = AppComponent.class, modules = {WizardMoveThirdFragmentModule.class})
public interface WizardMoveThirdFragmentComponent {
    // Fills the fragment's injectable fields and returns that fragment.
    WizardMoveThirdFragment inject(WizardMoveThirdFragment fragment);
}

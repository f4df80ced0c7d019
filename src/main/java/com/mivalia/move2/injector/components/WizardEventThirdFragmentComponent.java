/*
 * Fragment-scoped injector for the event wizard's third step, combining
 * WizardEventThirdFragmentModule with AppComponent.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.injector.modules.WizardEventThirdFragmentModule;
import com.mivalia.move2.ui.fragments.WizardEventThirdFragment;

import dagger.Component;

@FragmentScope
@Component(dependencies = AppComponent.class, modules = {WizardEventThirdFragmentModule.class})
public interface WizardEventThirdFragmentComponent {

    // Fills the fragment's injectable fields and returns the instance passed in.
    WizardEventThirdFragment inject(WizardEventThirdFragment wizardEventThirdFragment);
}

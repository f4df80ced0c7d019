/*
 * Fragment-scoped injector for the event wizard's fourth step, drawing on
 * WizardEventFourthFragmentModule and AppComponent's provision methods.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.injector.modules.WizardEventFourthFragmentModule;
import com.mivalia.move2.ui.fragments.WizardEventFourthFragment;

import dagger.Component;

@FragmentScope
@Component(dependencies = AppComponent.class, modules = {WizardEventFourthFragmentModule.class})
public interface WizardEventFourthFragmentComponent {

    // Fills the fragment's injectable fields and returns the same fragment.
    WizardEventFourthFragment inject(WizardEventFourthFragment wizardEventFourthFragment);
}

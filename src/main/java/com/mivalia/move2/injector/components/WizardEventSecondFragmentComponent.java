/*
 * Fragment-scoped injector for the event wizard's second step; building it needs an AppComponent
 * instance as well as its module.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.injector.modules.WizardEventSecondFragmentModule;
import com.mivalia.move2.ui.fragments.WizardEventSecondFragment;

import dagger.Component;

@FragmentScope
@Component(dependencies = AppComponent.class, modules = {WizardEventSecondFragmentModule.class})
public interface WizardEventSecondFragmentComponent {

    // Members injection: fields on the given fragment are set, and the fragment is returned.
    WizardEventSecondFragment inject(WizardEventSecondFragment wizardEventSecondFragment);
}

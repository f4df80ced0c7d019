/*
 * Fragment-scoped injector for the event wizard's device step; building it needs an AppComponent
 * instance alongside WizardEventDevicesFragmentModule.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.injector.modules.WizardEventDevicesFragmentModule;
import com.mivalia.move2.ui.fragments.WizardEventDevicesFragment;

import dagger.Component;

@FragmentScope
@Component(dependencies = AppComponent.class, modules = {WizardEventDevicesFragmentModule.class})
public interface WizardEventDevicesFragmentComponent {

    // Fills the fragment's injectable fields and returns the fragment passed in.
    WizardEventDevicesFragment inject(WizardEventDevicesFragment wizardEventDevicesFragment);
}

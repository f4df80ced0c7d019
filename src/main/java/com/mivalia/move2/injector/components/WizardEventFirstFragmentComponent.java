/*
 * Injector for the event wizard's first step, which uses activity scope, while the other event
 * wizard steps use fragment scope.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.WizardEventFirstFragmentModule;
import com.mivalia.move2.ui.fragments.WizardEventFirstFragment;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = {WizardEventFirstFragmentModule.class})
public interface WizardEventFirstFragmentComponent {

    // Sets the fragment's fields from the module and AppComponent, then returns that fragment.
    WizardEventFirstFragment inject(WizardEventFirstFragment wizardEventFirstFragment);
}

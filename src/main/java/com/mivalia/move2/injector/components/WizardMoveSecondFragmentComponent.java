/*
 * Fragment-scoped injector for the move wizard's second step, with bindings from its module and
 * AppComponent's provision methods.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.injector.modules.WizardMoveSecondFragmentModule;
import com.mivalia.move2.ui.fragments.WizardMoveSecondFragment;

import dagger.Component;

@FragmentScope
@Component(dependencies = AppComponent.class, modules = {WizardMoveSecondFragmentModule.class})
public interface WizardMoveSecondFragmentComponent {
    // Sets the fragment's fields and returns the fragment passed in.
    WizardMoveSecondFragment inject(WizardMoveSecondFragment fragment);
}

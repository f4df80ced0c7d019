/*
 * Activity-scoped injector for the move wizard's first step, while its later steps use fragment
 * scope.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.WizardMoveFirstFragmentModule;
import com.mivalia.move2.ui.fragments.WizardMoveFirstFragment;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = {WizardMoveFirstFragmentModule.class})
public interface WizardMoveFirstFragmentComponent {
    // Fills the fragment's fields and returns that fragment.
    WizardMoveFirstFragment inject(WizardMoveFirstFragment fragment);
}

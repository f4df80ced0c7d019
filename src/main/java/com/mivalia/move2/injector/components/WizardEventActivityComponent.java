package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.WizardEventActivityModule;
import com.mivalia.move2.ui.fragments.WizardEventFirstFragment;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = {WizardEventActivityModule.class})
public interface WizardEventActivityComponent {

    WizardEventFirstFragment inject(WizardEventFirstFragment wizardEventFirstFragment);
}

package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.injector.modules.ControllersFragmentModule;
import com.mivalia.move2.ui.fragments.ControllersFragment;

import dagger.Component;

/**
 * Fragment-scoped component that depends on AppComponent and ControllersFragmentModule. inject
 * fills a ControllersFragment's injectable members.
 */
@FragmentScope
@Component(dependencies = AppComponent.class, modules = {ControllersFragmentModule.class})
public interface ControllersFragmentComponent {

    ControllersFragment inject(ControllersFragment fragment);
}

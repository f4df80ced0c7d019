package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.injector.modules.AreasFragmentModule;
import com.mivalia.move2.ui.fragments.AreasFragment;

import dagger.Component;

/**
 * Fragment-scoped component built on AppComponent and AreasFragmentModule. inject fills an
 * AreasFragment's injectable members.
 */
@FragmentScope
@Component(dependencies = AppComponent.class, modules = {AreasFragmentModule.class})
public interface AreasFragmentComponent {

    AreasFragment inject(AreasFragment fragment);
}

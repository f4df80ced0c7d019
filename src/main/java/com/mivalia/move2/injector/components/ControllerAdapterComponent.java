package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.injector.modules.ControllerAdapterModule;
import com.mivalia.move2.ui.adapters.ControllerAdapter;

import dagger.Component;

/**
 * Fragment-scoped component that takes bindings from AppComponent plus ControllerAdapterModule.
 * inject fills a ControllerAdapter and declares that type as its result.
 */
@FragmentScope
@Component(dependencies = AppComponent.class, modules = {ControllerAdapterModule.class})
public interface ControllerAdapterComponent {

    ControllerAdapter inject(ControllerAdapter adapter);
}

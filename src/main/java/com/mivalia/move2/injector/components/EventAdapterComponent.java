/*
 * Fragment-scoped injector for the event adapter, combining EventAdapterModule with the provision
 * methods of AppComponent.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.injector.modules.EventAdapterModule;
import com.mivalia.move2.ui.adapters.EventAdapter;

import dagger.Component;

@FragmentScope
@Component(dependencies = AppComponent.class, modules = {EventAdapterModule.class})
public interface EventAdapterComponent {
    // Fills the adapter's fields and returns the same adapter.
    EventAdapter inject(EventAdapter eventAdapter);
}

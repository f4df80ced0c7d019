/*
 * Fragment-scoped injector for the events page, with bindings from EventsPageFragmentModule and
 * AppComponent's provision methods.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.injector.modules.EventsPageFragmentModule;
import com.mivalia.move2.ui.fragments.EventsPageFragment;

import dagger.Component;

@FragmentScope
@Component(dependencies = AppComponent.class, modules = {EventsPageFragmentModule.class})
public interface EventsPageFragmentComponent {
    // Fills the fragment's injectable fields and returns that fragment.
    EventsPageFragment inject(EventsPageFragment eventsPageFragment);
}

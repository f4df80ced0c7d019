/*
 * Fragment-scoped injector for the navigation drawer, with bindings from
 * NavigationDrawerFragmentModule and from AppComponent's provision methods.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.injector.modules.NavigationDrawerFragmentModule;
import com.mivalia.move2.ui.fragments.NavigationDrawerFragment;

import dagger.Component;

@FragmentScope
@Component(dependencies = AppComponent.class, modules = {NavigationDrawerFragmentModule.class})
public interface NavigationDrawerFragmentComponent {
    // Fills the drawer fragment's injectable fields and returns the instance passed in.
    NavigationDrawerFragment inject(NavigationDrawerFragment navigationDrawerFragment);
}

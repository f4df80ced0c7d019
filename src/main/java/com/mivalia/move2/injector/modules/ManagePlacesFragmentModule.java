package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.fragments.ManagePlacesFragment;

import dagger.Provides;

@dagger.Module
public class ManagePlacesFragmentModule {

    private ManagePlacesFragment mManagePlacesFragment;

    public ManagePlacesFragmentModule(ManagePlacesFragment managePlacesFragment) {
        this.mManagePlacesFragment = managePlacesFragment;
    }

    /**
     * Returns the fragment given to the constructor. A null argument
     * is accepted here.
     */
    @Provides
    @FragmentScope
    ManagePlacesFragment provideManagePlacesFragment() {
        return mManagePlacesFragment;
    }
}

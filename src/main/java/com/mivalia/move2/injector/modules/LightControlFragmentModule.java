/*
 * Offers the LightControlFragment given at construction to Dagger as a FragmentScope binding, so
 * dependents receive that exact fragment.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.fragments.LightControlFragment;

import dagger.Provides;

@dagger.Module
public class LightControlFragmentModule {

    private LightControlFragment mLightControlFragment;

    public LightControlFragmentModule(LightControlFragment mLightControlFragment) {
        // The sole assignment of the field, so every later provide call returns this reference,
        // null included.
        this.mLightControlFragment = mLightControlFragment;
    }

    /**
     * LightControlFragmentModule_ProvideLightControlFragmentFactory calls this method by name, so
     * renaming one means renaming the other.
     */
    @Provides
    @FragmentScope
    LightControlFragment provideLightControlFragment() {
        return mLightControlFragment;
    }
}

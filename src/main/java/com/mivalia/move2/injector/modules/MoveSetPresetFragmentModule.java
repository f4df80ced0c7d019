/*
 * Exposes the MoveSetPresetFragment passed to the constructor as a Dagger ActivityScope binding;
 * the provider returns that stored reference on every call.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.fragments.MoveSetPresetFragment;

import dagger.Provides;

@dagger.Module
public class MoveSetPresetFragmentModule {
    private MoveSetPresetFragment mMoveSetPresetFragment;

    public MoveSetPresetFragmentModule(MoveSetPresetFragment mMoveSetPresetFragment) {
        // Written once here and never reassigned.
        this.mMoveSetPresetFragment = mMoveSetPresetFragment;
    }

    @Provides
    @ActivityScope
    MoveSetPresetFragment provideMoveSetPresetFragment() {
        return mMoveSetPresetFragment;
    }
}

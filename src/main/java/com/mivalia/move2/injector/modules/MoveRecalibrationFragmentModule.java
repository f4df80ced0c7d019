/*
 * Provides the MoveRecalibrationFragment given at construction to Dagger under ActivityScope, so
 * it can only be installed in a component carrying that scope.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.fragments.MoveRecalibrationFragment;

import dagger.Provides;

@dagger.Module
public class MoveRecalibrationFragmentModule {
    private MoveRecalibrationFragment mMoveRecalibrationFragment;

    public MoveRecalibrationFragmentModule(MoveRecalibrationFragment mMoveRecalibrationFragment) {
        // Stored without a null check.
        this.mMoveRecalibrationFragment = mMoveRecalibrationFragment;
    }

    @Provides
    @ActivityScope
    MoveRecalibrationFragment provideMoveRecalibrationFragment() {
        return mMoveRecalibrationFragment;
    }
}

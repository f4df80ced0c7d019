/*
 * Supplies Dagger with the MoveSetSpeedFragment given at construction, under ActivityScope, so
 * injection targets receive that existing fragment instance.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.fragments.MoveSetSpeedFragment;

import dagger.Provides;

@dagger.Module
public class MoveSetSpeedFragmentModule {
    private MoveSetSpeedFragment mMoveSetSpeedFragment;

    public MoveSetSpeedFragmentModule(MoveSetSpeedFragment mMoveSetSpeedFragment) {
        // No null check; the factory's get() handles that.
        this.mMoveSetSpeedFragment = mMoveSetSpeedFragment;
    }

    @Provides
    @ActivityScope
    MoveSetSpeedFragment provideMoveSetSpeedFragment() {
        return mMoveSetSpeedFragment;
    }

}

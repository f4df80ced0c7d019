/*
 * Hands the MoveSetFunctionFragment supplied at construction to Dagger as an ActivityScope
 * binding, so dependents get that existing fragment.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.fragments.MoveSetFunctionFragment;

import dagger.Provides;

@dagger.Module
public class MoveSetFunctionFragmentModule {
    private MoveSetFunctionFragment mMoveSetFunctionFragment;

    public MoveSetFunctionFragmentModule(MoveSetFunctionFragment mMoveSetFunctionFragment) {
        // Null is accepted here and only rejected by the factory.
        this.mMoveSetFunctionFragment = mMoveSetFunctionFragment;
    }

    @Provides
    @ActivityScope
    MoveSetFunctionFragment provideMoveSetFunctionFragment() {
        return mMoveSetFunctionFragment;
    }

}

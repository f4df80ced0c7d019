/*
 * Carries the MoveControlFragment passed to its constructor and returns it from a Dagger provider,
 * so dependents share that one existing fragment.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.fragments.MoveControlFragment;

import dagger.Provides;

@dagger.Module
public class MoveControlFragmentModule {
    private MoveControlFragment mMoveControlFragment;

    public MoveControlFragmentModule(MoveControlFragment mMoveControlFragment) {
        // Sole write to the field; the factory's get() throws if this stored null.
        this.mMoveControlFragment = mMoveControlFragment;
    }

    /**
     * FragmentScope binding. MoveControlFragmentModule_ProvideMoveControlFragmentFactory calls this
     * method by name, so rename both together.
     */
    @Provides
    @FragmentScope
    MoveControlFragment provideMoveControlFragment() {
        return mMoveControlFragment;
    }
}

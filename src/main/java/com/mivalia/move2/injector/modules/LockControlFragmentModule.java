/*
 * Offers the LockControlFragment given at construction to Dagger as a FragmentScope binding, whose
 * factory reads it back on each get().
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.fragments.LockControlFragment;

import dagger.Provides;

@dagger.Module
public class LockControlFragmentModule {
    private LockControlFragment mLockControlFragment;

    public LockControlFragmentModule(LockControlFragment mLockControlFragment) {
        // Only assignment to the field; the factory rejects a null stored here when get() runs.
        this.mLockControlFragment = mLockControlFragment;
    }

    /**
     * LockControlFragmentModule_ProvideLockControlFragmentFactory calls this method by name, so a
     * rename must change both.
     */
    @Provides
    @FragmentScope
    LockControlFragment provideLockControlFragment() {
        return mLockControlFragment;
    }
}

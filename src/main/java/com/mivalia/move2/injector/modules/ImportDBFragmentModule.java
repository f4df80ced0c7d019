/*
 * Exposes the ImportDBFragment handed to its constructor as a Dagger binding tagged with
 * FragmentScope, so injected code receives that same fragment instance.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.fragments.ImportDBFragment;

import dagger.Provides;

@dagger.Module
public class ImportDBFragmentModule {

    private ImportDBFragment mImportDBFragment;

    public ImportDBFragmentModule(ImportDBFragment importDBFragment) {
        this.mImportDBFragment = importDBFragment;
    }

    @Provides
    @FragmentScope
    ImportDBFragment provideImportDBFragment() {
        return mImportDBFragment;
    }
}

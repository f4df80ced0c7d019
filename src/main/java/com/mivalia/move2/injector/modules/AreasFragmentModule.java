/*
 * Dagger module that returns the AreasFragment passed to its constructor, bound under
 * FragmentScope.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.fragments.AreasFragment;

import dagger.Module;
import dagger.Provides;

@Module
public class AreasFragmentModule {
  /**
   * Assigned only in the constructor; a null value makes the factory throw on get().
   */
  private AreasFragment mAreasFragment;

  public AreasFragmentModule(AreasFragment mAreasFragment) {
    this.mAreasFragment = mAreasFragment;
  }

  @Provides
  @FragmentScope
  AreasFragment provideAreasFragment() {
    return mAreasFragment;
  }

}

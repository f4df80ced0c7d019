/*
 * Dagger module that supplies the DetectedControllersFragment it was built with, bound under
 * FragmentScope.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.fragments.DetectedControllersFragment;

import dagger.Module;
import dagger.Provides;

@Module
public class DetectedControllersFragmentModule {
  /**
   * Assigned only in the constructor; a null fragment passes through here and fails in the
   * factory's get() with NullPointerException.
   */
  private DetectedControllersFragment mDetectedControllersFragment;

  public DetectedControllersFragmentModule(
      DetectedControllersFragment detectedControllersFragment) {
    this.mDetectedControllersFragment = detectedControllersFragment;
  }

  @Provides
  @FragmentScope
  DetectedControllersFragment provideDetectedControllersFragment() {
    return mDetectedControllersFragment;
  }

}

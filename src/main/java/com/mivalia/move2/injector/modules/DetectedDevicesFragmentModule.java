/*
 * Dagger module that returns the DetectedDevicesFragment passed to its constructor, scoped with
 * FragmentScope.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.fragments.DetectedDevicesFragment;

import dagger.Module;
import dagger.Provides;

@Module
public class DetectedDevicesFragmentModule {
  /**
   * Only the constructor sets this; if it is null, the factory's get() throws
   * NullPointerException.
   */
  private DetectedDevicesFragment mDetectedDevicesFragment;

  public DetectedDevicesFragmentModule(DetectedDevicesFragment detectedDevicesFragment) {
    this.mDetectedDevicesFragment = detectedDevicesFragment;
  }

  @Provides
  @FragmentScope
  DetectedDevicesFragment provideDetectedDevicesFragment() {
    return mDetectedDevicesFragment;
  }

}

/*
 * Dagger module that returns the DetailDeviceActivity supplied to its constructor, bound under
 * ActivityScope.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.activities.DetailDeviceActivity;

import dagger.Module;
import dagger.Provides;

@Module
public class DetailDeviceActivityModule {

  /**
   * Assigned once in the constructor; null is not checked until the factory's get() runs.
   */
  private DetailDeviceActivity mDetailDeviceActivity;

  public DetailDeviceActivityModule(DetailDeviceActivity detailDeviceActivity) {
    this.mDetailDeviceActivity = detailDeviceActivity;
  }

  @Provides
  @ActivityScope
  DetailDeviceActivity provideDetailDeviceActivity() {
    return mDetailDeviceActivity;
  }

}

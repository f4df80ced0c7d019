/*
 * Dagger module that exposes the DetailControllerActivity passed in at construction as an
 * ActivityScope binding.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.activities.DetailControllerActivity;

import dagger.Module;
import dagger.Provides;

@Module
public class DetailControllerActivityModule {
  /**
   * Only the constructor writes this field; if it is null, the matching factory's get() throws
   * NullPointerException.
   */
  private DetailControllerActivity mDetailControllerActivity;

  public DetailControllerActivityModule(DetailControllerActivity detailControllerActivity) {
    this.mDetailControllerActivity = detailControllerActivity;
  }

  @Provides
  @ActivityScope
  DetailControllerActivity provideDetailControllerActivity() {
    return mDetailControllerActivity;
  }

}

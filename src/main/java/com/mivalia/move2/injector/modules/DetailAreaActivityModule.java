/*
 * Dagger module that supplies the DetailAreaActivity it was created with, bound under
 * ActivityScope.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.activities.DetailAreaActivity;

import dagger.Module;
import dagger.Provides;

@Module
public class DetailAreaActivityModule {

  /**
   * Set only by the constructor; a null value makes the factory's get() throw
   * NullPointerException.
   */
  private DetailAreaActivity mDetailAreaActivity;

  public DetailAreaActivityModule(DetailAreaActivity detailAreaActivity) {
    this.mDetailAreaActivity = detailAreaActivity;
  }

  @Provides
  @ActivityScope
  DetailAreaActivity provideDetailAreaActivity() {
    return mDetailAreaActivity;
  }

}

/*
 * Dagger module that returns the DetailPlaceActivity handed to its constructor, bound under
 * ActivityScope.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.activities.DetailPlaceActivity;

import dagger.Module;
import dagger.Provides;

@Module
public class DetailPlaceActivityModule {
  /**
   * Assigned only in the constructor; null is accepted here and rejected later by the factory's
   * get().
   */
  private DetailPlaceActivity mDetailPlaceActivity;

  public DetailPlaceActivityModule(DetailPlaceActivity detailPlaceActivity) {
    this.mDetailPlaceActivity = detailPlaceActivity;
  }

  @Provides
  @ActivityScope
  DetailPlaceActivity provideDetailPlaceActivity() {
    return mDetailPlaceActivity;
  }

}

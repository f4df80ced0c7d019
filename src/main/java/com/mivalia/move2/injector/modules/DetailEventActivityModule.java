/*
 * Dagger module that supplies the DetailEventActivity given at construction, scoped with
 * ActivityScope.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.activities.DetailEventActivity;

import dagger.Module;
import dagger.Provides;

@Module
public class DetailEventActivityModule {
  private DetailEventActivity mDetailEventActivity;

  /**
   * Keeps the reference as given; a null activity only fails later, in the factory's get().
   */
  public DetailEventActivityModule(DetailEventActivity detailEventActivity) {
    this.mDetailEventActivity = detailEventActivity;
  }

  @Provides
  @ActivityScope
  DetailEventActivity provideDetailEventActivity() {
    return mDetailEventActivity;
  }

}

/*
 * Dagger module that hands out the AreasControlActivity instance it was built with, under the
 * FragmentScope annotation.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.activities.AreasControlActivity;

import dagger.Module;
import dagger.Provides;

@Module
public class AreasControlActivityModule {
  /**
   * Set only by the constructor; if it is null, the factory's get() throws NullPointerException.
   */
  private AreasControlActivity mAreasControlActivity;

  public AreasControlActivityModule(AreasControlActivity areasControlActivity) {
    this.mAreasControlActivity = areasControlActivity;
  }

  @Provides
  @FragmentScope
  AreasControlActivity provideAreasControlActivity() {
    return mAreasControlActivity;
  }

}

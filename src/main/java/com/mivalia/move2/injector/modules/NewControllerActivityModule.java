/*
 * Dagger module that hands the NewControllerActivity passed to its constructor to the component.
 * @ActivityScope makes the component keep one instance, so every injection point gets that same
 * activity.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.activities.NewControllerActivity;

import dagger.Module;
import dagger.Provides;

@Module
public class NewControllerActivityModule {
  private NewControllerActivity mNewControllerActivity;

  public NewControllerActivityModule(NewControllerActivity newControllerActivity) {
    this.mNewControllerActivity = newControllerActivity;
  }

  @Provides
  @ActivityScope
  NewControllerActivity provideNewControllerActivity() {
    // Returns the stored activity unchanged, even when null was passed in.
    return mNewControllerActivity;
  }
}

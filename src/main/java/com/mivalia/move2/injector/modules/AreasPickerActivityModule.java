/*
 * Dagger module that exposes the AreasPickerActivity given to its constructor as an ActivityScope
 * binding.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.activities.AreasPickerActivity;

import dagger.Module;
import dagger.Provides;

@Module
public class AreasPickerActivityModule {
  private AreasPickerActivity mAreasPickerActivity;

  /**
   * Null is accepted here and fails only later, in the factory's get().
   */
  public AreasPickerActivityModule(AreasPickerActivity areasPickerActivity) {
    this.mAreasPickerActivity = areasPickerActivity;
  }

  @Provides
  @ActivityScope
  AreasPickerActivity provideAreasPickerActivity() {
    return mAreasPickerActivity;
  }

}

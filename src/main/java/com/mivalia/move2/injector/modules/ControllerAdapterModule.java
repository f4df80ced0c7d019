/*
 * Dagger module that returns the ControllerAdapter it was constructed with, bound under
 * FragmentScope.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.adapters.ControllerAdapter;

import dagger.Module;
import dagger.Provides;

@Module
public class ControllerAdapterModule {

  /**
   * Assigned only in the constructor; a null value fails in the factory's get().
   */
  private ControllerAdapter mControllerAdapter;

  public ControllerAdapterModule(ControllerAdapter controllerAdapter) {
    this.mControllerAdapter = controllerAdapter;
  }

  @Provides
  @FragmentScope
  ControllerAdapter provideControllerAdapter() {
    return mControllerAdapter;
  }
}

/*
 * Dagger module that returns the ControllersFragment passed to its constructor, scoped with
 * FragmentScope.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.FragmentScope;
import com.mivalia.move2.ui.fragments.ControllersFragment;

import dagger.Module;
import dagger.Provides;

@Module
public class ControllersFragmentModule {
  private ControllersFragment mControllersFragment;

  /**
   * Stores the reference as given; a null fragment is only caught by the factory's get().
   */
  public ControllersFragmentModule(ControllersFragment fragment) {
    this.mControllersFragment = fragment;
  }

  @Provides
  @FragmentScope
  ControllersFragment provideControllersFragment() {
    return mControllersFragment;
  }

}

/*
 * Supplies a NavigationDrawerFragment with a DBManager taken from an AppComponent. build()
 * requires the AppComponent and the NavigationDrawerFragmentModule to have been set on the
 * builder, then runs initialize. initialize makes a single provider and a members injector around
 * it. inject(...) fills each fragment through that injector, and the DBManager lookup happens only
 * then.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.injector.modules.NavigationDrawerFragmentModule;
import com.mivalia.move2.ui.fragments.NavigationDrawerFragment;
import com.mivalia.move2.ui.fragments.NavigationDrawerFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Only the AppComponent's getDBManager is reached through this component, and each request goes
 * back to the AppComponent.
 */
public final class DaggerNavigationDrawerFragmentComponent implements NavigationDrawerFragmentComponent {
  private Provider<DBManager> getDBManagerProvider;

  private MembersInjector<NavigationDrawerFragment> navigationDrawerFragmentMembersInjector;

  private DaggerNavigationDrawerFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The factory reads builder.appComponent when get() runs, so the AppComponent last given to
    // the builder is the one used, even if that was set after build().
    this.getDBManagerProvider =
        new Factory<DBManager>() {
          @Override
          public DBManager get() {
            DBManager dBManager = builder.appComponent.getDBManager();
            // A null manager fails here, during inject, with NullPointerException rather than
            // reaching the fragment.
            if (dBManager == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return dBManager;
          }
        };

    // Built after the provider field is set. create takes the field's current value, so reversing
    // these two statements would hand it null.
    this.navigationDrawerFragmentMembersInjector =
        NavigationDrawerFragment_MembersInjector.create(
            MembersInjectors.noOp(), getDBManagerProvider);
  }

  @Override
  public NavigationDrawerFragment inject(NavigationDrawerFragment navigationDrawerFragment) {
    navigationDrawerFragmentMembersInjector.injectMembers(navigationDrawerFragment);
    return navigationDrawerFragment;
  }

  public static final class Builder {
    private NavigationDrawerFragmentModule navigationDrawerFragmentModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * build() can be called more than once; each call makes a new component that reads from the
     * same builder.
     */
    public NavigationDrawerFragmentComponent build() {
      if (navigationDrawerFragmentModule == null) {
        throw new IllegalStateException("navigationDrawerFragmentModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerNavigationDrawerFragmentComponent(this);
    }

    public Builder navigationDrawerFragmentModule(NavigationDrawerFragmentModule navigationDrawerFragmentModule) {
      if (navigationDrawerFragmentModule == null) {
        throw new NullPointerException("navigationDrawerFragmentModule");
      }
      this.navigationDrawerFragmentModule = navigationDrawerFragmentModule;
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      if (appComponent == null) {
        throw new NullPointerException("appComponent");
      }
      this.appComponent = appComponent;
      return this;
    }
  }
}

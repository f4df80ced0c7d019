/*
 * Builds a Dagger component that supplies a ManagePlacesFragment with a DBManager from an
 * AppComponent. A caller obtains a Builder, sets the module and the AppComponent, and calls
 * build(), then passes fragments to inject. initialize wires one Provider that asks the
 * AppComponent for the DBManager and gives it to the fragment's members injector.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.injector.modules.ManagePlacesFragmentModule;
import com.mivalia.move2.ui.fragments.ManagePlacesFragment;
import com.mivalia.move2.ui.fragments.ManagePlacesFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerManagePlacesFragmentComponent implements ManagePlacesFragmentComponent {
  private MembersInjector<ManagePlacesFragment> managePlacesFragmentMembersInjector;

  private Provider<DBManager> getDBManagerProvider;

  private DaggerManagePlacesFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The provider must be created before the injector, because create is given the provider field's
   * value at that moment.
   */
  private void initialize(final Builder builder) {

    this.getDBManagerProvider =
        new Factory<DBManager>() {
          @Override
          public DBManager get() {
            // Every get() calls getDBManager again through the captured builder; nothing here
            // keeps a copy.
            DBManager dbManager = builder.appComponent.getDBManager();
            // A null DBManager triggers a NullPointerException at injection time, not at build().
            if (dbManager == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return dbManager;
          }
        };

    this.managePlacesFragmentMembersInjector =
        ManagePlacesFragment_MembersInjector.create(
            MembersInjectors.noOp(), getDBManagerProvider);
  }

  /**
   * Returns the same fragment that was passed in, after its members are set.
   */
  @Override
  public ManagePlacesFragment inject(ManagePlacesFragment managePlacesFragment) {
    managePlacesFragmentMembersInjector.injectMembers(managePlacesFragment);
    return managePlacesFragment;
  }

  public static final class Builder {
    private ManagePlacesFragmentModule managePlacesFragmentModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * The module is checked before appComponent, so a fresh builder fails on the module first.
     */
    public ManagePlacesFragmentComponent build() {
      if (managePlacesFragmentModule == null) {
        throw new IllegalStateException("managePlacesFragmentModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerManagePlacesFragmentComponent(this);
    }

    public Builder managePlacesFragmentModule(ManagePlacesFragmentModule managePlacesFragmentModule) {
      if (managePlacesFragmentModule == null) {
        throw new NullPointerException("managePlacesFragmentModule");
      }
      this.managePlacesFragmentModule = managePlacesFragmentModule;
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

/*
 * Connects ControllersFragment to the DBManager held by AppComponent. The builder gathers a module
 * and the AppComponent, build() requires both, and the constructor runs initialize. initialize
 * wraps AppComponent.getDBManager() in a provider and hands it to the fragment's members injector.
 * Each inject call fills the fragment through that injector and returns the same fragment.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.injector.modules.ControllersFragmentModule;
import com.mivalia.move2.ui.fragments.ControllersFragment;
import com.mivalia.move2.ui.fragments.ControllersFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Gives ControllersFragment its database manager from the app component.
 */
public final class DaggerControllersFragmentComponent implements ControllersFragmentComponent {
  /**
   * Asks the AppComponent on every get(); nothing is cached in this class.
   */
  private Provider<DBManager> getDBManagerProvider;

  private MembersInjector<ControllersFragment> controllersFragmentMembersInjector;

  private DaggerControllersFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // The factory captures the builder and reads builder.appComponent on each get(), so calling
    // appComponent(...) on that builder after build() changes which AppComponent this component
    // asks.
    this.getDBManagerProvider = new Factory<DBManager>() {
      @Override
      public DBManager get() {
        DBManager provided = builder.appComponent.getDBManager();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // Must follow the provider assignment, because create receives the field's current value and
    // would get null if run first.
    this.controllersFragmentMembersInjector =
        ControllersFragment_MembersInjector.create(MembersInjectors.noOp(), getDBManagerProvider);
  }

  @Override
  public ControllersFragment inject(ControllersFragment instance) {
    controllersFragmentMembersInjector.injectMembers(instance);
    return instance;
  }

  public static final class Builder {
    private ControllersFragmentModule controllersFragmentModule;
    private AppComponent appComponent;

    private Builder() {}

    public ControllersFragmentComponent build() {
      // Missing parts fail here with IllegalStateException; nulls are refused earlier by the
      // setters.
      if (controllersFragmentModule == null) {
        throw new IllegalStateException("controllersFragmentModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerControllersFragmentComponent(this);
    }

    public Builder controllersFragmentModule(ControllersFragmentModule controllersFragmentModule) {
      if (controllersFragmentModule == null) {
        throw new NullPointerException("controllersFragmentModule");
      }
      this.controllersFragmentModule = controllersFragmentModule;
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

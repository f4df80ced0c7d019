/*
 * Injects a DetailControllerActivity with the DBManager obtained from AppComponent. builder()
 * starts a Builder, and both of its setters must be called before build(). Construction then runs
 * initialize, which wraps the AppComponent getter in a provider and builds the activity's members
 * injector around it. Every inject call delegates to that injector and returns its argument.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.injector.modules.DetailControllerActivityModule;
import com.mivalia.move2.ui.activities.DetailControllerActivity;
import com.mivalia.move2.ui.activities.DetailControllerActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Gives DetailControllerActivity its database manager from the app component.
 */
public final class DaggerDetailControllerActivityComponent implements DetailControllerActivityComponent {
  /**
   * Holds no DBManager itself; each get() goes back to the AppComponent.
   */
  private Provider<DBManager> getDBManagerProvider;

  private MembersInjector<DetailControllerActivity> detailControllerActivityMembersInjector;

  private DaggerDetailControllerActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // The anonymous factory closes over the builder, not the AppComponent, so a later
    // appComponent(...) on the same builder redirects this component's lookups.
    this.getDBManagerProvider = new Factory<DBManager>() {
      @Override
      public DBManager get() {
        DBManager provided = builder.appComponent.getDBManager();
        // Fails the injection with NullPointerException if AppComponent yields null.
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // Has to come after getDBManagerProvider is assigned, since create gets the field's value at
    // this point.
    this.detailControllerActivityMembersInjector =
        DetailControllerActivity_MembersInjector.create(MembersInjectors.noOp(), getDBManagerProvider);
  }

  @Override
  public DetailControllerActivity inject(DetailControllerActivity instance) {
    detailControllerActivityMembersInjector.injectMembers(instance);
    return instance;
  }

  public static final class Builder {
    private DetailControllerActivityModule detailControllerActivityModule;
    private AppComponent appComponent;

    private Builder() {}

    public DetailControllerActivityComponent build() {
      // The module is checked before the AppComponent, so with neither set the module message is
      // the one thrown.
      if (detailControllerActivityModule == null) {
        throw new IllegalStateException("detailControllerActivityModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerDetailControllerActivityComponent(this);
    }

    public Builder detailControllerActivityModule(DetailControllerActivityModule detailControllerActivityModule) {
      if (detailControllerActivityModule == null) {
        throw new NullPointerException("detailControllerActivityModule");
      }
      this.detailControllerActivityModule = detailControllerActivityModule;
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

/*
 * Prepares DetailPlaceActivity instances with the DBManager taken from AppComponent. A Builder
 * obtained from builder() takes the module and the AppComponent, and build() verifies both.
 * Construction calls initialize, which builds the provider and then the members injector that uses
 * it. Each inject call fills the activity's fields through that injector and returns the activity.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.injector.modules.DetailPlaceActivityModule;
import com.mivalia.move2.ui.activities.DetailPlaceActivity;
import com.mivalia.move2.ui.activities.DetailPlaceActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Injects a DetailPlaceActivity with the DBManager taken from the AppComponent.
 */
public final class DaggerDetailPlaceActivityComponent implements DetailPlaceActivityComponent {
  private MembersInjector<DetailPlaceActivity> detailPlaceActivityMembersInjector;

  /**
   * Not a cache: each get() asks the builder's AppComponent again.
   */
  private Provider<DBManager> getDBManagerProvider;

  private DaggerDetailPlaceActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Because the factory reads builder.appComponent lazily, the AppComponent in the builder at
    // injection time, not at build time, is the one asked.
    this.getDBManagerProvider =
        new Factory<DBManager>() {
          @Override
          public DBManager get() {
            DBManager dbManager = builder.appComponent.getDBManager();
            // A null DBManager from AppComponent aborts the injection with NullPointerException.
            if (dbManager == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return dbManager;
          }
        };

    // Order matters: create is handed the provider field's current value, which is null until the
    // assignment above runs.
    this.detailPlaceActivityMembersInjector =
        DetailPlaceActivity_MembersInjector.create(
            MembersInjectors.noOp(), getDBManagerProvider);
  }

  @Override
  public DetailPlaceActivity inject(DetailPlaceActivity detailPlaceActivity) {
    detailPlaceActivityMembersInjector.injectMembers(detailPlaceActivity);
    return detailPlaceActivity;
  }

  public static final class Builder {
    private DetailPlaceActivityModule detailPlaceActivityModule;

    private AppComponent appComponent;

    private Builder() {}

    public DetailPlaceActivityComponent build() {
      // Unset parts fail here with IllegalStateException; null arguments never get this far
      // because the setters reject them.
      if (detailPlaceActivityModule == null) {
        throw new IllegalStateException("detailPlaceActivityModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerDetailPlaceActivityComponent(this);
    }

    public Builder detailPlaceActivityModule(DetailPlaceActivityModule detailPlaceActivityModule) {
      if (detailPlaceActivityModule == null) {
        throw new NullPointerException("detailPlaceActivityModule");
      }
      this.detailPlaceActivityModule = detailPlaceActivityModule;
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

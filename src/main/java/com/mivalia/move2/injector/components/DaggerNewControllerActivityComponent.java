/*
 * Wires a NewControllerActivity through a members injector that draws from the AppComponent kept
 * on the builder. The sequence is builder(), both setters, build(), then inject(...) for each
 * activity. initialize makes one provider that calls the AppComponent's getDBManager on every
 * request. That injector is the only path by which the activity receives it.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.injector.modules.NewControllerActivityModule;
import com.mivalia.move2.ui.activities.NewControllerActivity;
import com.mivalia.move2.ui.activities.NewControllerActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Gives NewControllerActivity its database manager from the app component.
 */
public final class DaggerNewControllerActivityComponent implements NewControllerActivityComponent {
  private Provider<DBManager> getDBManagerProvider;

  private MembersInjector<NewControllerActivity> newControllerActivityMembersInjector;

  private DaggerNewControllerActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Reads builder.appComponent lazily on each get(), so the lookup happens only when an activity
    // is injected.
    this.getDBManagerProvider = new Factory<DBManager>() {
      @Override
      public DBManager get() {
        DBManager provided = builder.appComponent.getDBManager();
        // Null from the AppComponent becomes a NullPointerException during inject.
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // This depends on the provider field already being assigned, because its value is passed to
    // create here and is not read again.
    this.newControllerActivityMembersInjector =
        NewControllerActivity_MembersInjector.create(MembersInjectors.noOp(), getDBManagerProvider);
  }

  @Override
  public NewControllerActivity inject(NewControllerActivity instance) {
    // Injects in place and returns the same activity reference.
    newControllerActivityMembersInjector.injectMembers(instance);
    return instance;
  }

  public static final class Builder {
    private NewControllerActivityModule newControllerActivityModule;
    private AppComponent appComponent;

    private Builder() {}

    /**
     * Throws IllegalStateException if either setter was skipped. Each setter already refuses null,
     * so an unset field is the only way these checks can fail.
     */
    public NewControllerActivityComponent build() {
      if (newControllerActivityModule == null) {
        throw new IllegalStateException("newControllerActivityModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerNewControllerActivityComponent(this);
    }

    public Builder newControllerActivityModule(NewControllerActivityModule newControllerActivityModule) {
      if (newControllerActivityModule == null) {
        throw new NullPointerException("newControllerActivityModule");
      }
      this.newControllerActivityModule = newControllerActivityModule;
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

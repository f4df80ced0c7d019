/*
 * Builds a Dagger component that fills a MeshLibraryManager with a DBManager from an AppComponent.
 * Its Builder needs only the AppComponent, and build() fails without it. One Provider forwarding
 * to the AppComponent is passed to the manager's members injector, which inject runs.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.api.MeshLibraryManager_MembersInjector;
import com.mivalia.move2.data.database.DBManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerMeshLibraryManagerComponent implements MeshLibraryManagerComponent {
  private MembersInjector<MeshLibraryManager> meshLibraryManagerMembersInjector;

  private Provider<DBManager> getDBManagerProvider;

  private DaggerMeshLibraryManagerComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The provider comes first because create receives the field's value as it is then.
   */
  private void initialize(final Builder builder) {

    this.getDBManagerProvider =
        new Factory<DBManager>() {
          @Override
          public DBManager get() {
            // Fetched through the captured builder on each get(), with no caching.
            DBManager dbManager = builder.appComponent.getDBManager();
            if (dbManager == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return dbManager;
          }
        };

    this.meshLibraryManagerMembersInjector =
        MeshLibraryManager_MembersInjector.create(
            MembersInjectors.<MeshLibraryManager>noOp(), getDBManagerProvider);
  }

  /**
   * Injects the given manager in place and returns that same object.
   */
  @Override
  public MeshLibraryManager inject(MeshLibraryManager meshLibraryManager) {
    meshLibraryManagerMembersInjector.injectMembers(meshLibraryManager);
    return meshLibraryManager;
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    /**
     * Example: builder().build() throws IllegalStateException, as appComponent was never set.
     */
    public MeshLibraryManagerComponent build() {
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerMeshLibraryManagerComponent(this);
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

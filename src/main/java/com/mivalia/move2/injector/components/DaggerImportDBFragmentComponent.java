/*
 * Builds a Dagger component that injects an ImportDBFragment with a DBManager and a DeviceManager,
 * both fetched from an AppComponent. Obtain a Builder via builder(), supply the module and the
 * AppComponent, call build(), then hand fragments to inject. initialize creates one Provider per
 * dependency, each delegating to the AppComponent, and passes both to the fragment's members
 * injector in DBManager-then-DeviceManager order.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.ImportDBFragmentModule;
import com.mivalia.move2.ui.fragments.ImportDBFragment;
import com.mivalia.move2.ui.fragments.ImportDBFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerImportDBFragmentComponent implements ImportDBFragmentComponent {
  private MembersInjector<ImportDBFragment> importDBFragmentMembersInjector;

  private Provider<DBManager> getDBManagerProvider;

  private Provider<DeviceManager> getDeviceManagerProvider;

  private DaggerImportDBFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Both providers must exist before create is called, since it takes the field values as they are
   * at that point.
   */
  private void initialize(final Builder builder) {

    this.getDBManagerProvider =
        new Factory<DBManager>() {
          @Override
          public DBManager get() {
            // Looked up through the captured builder on each get(); nothing is cached, so repeated
            // requests call getDBManager again.
            DBManager dbManager = builder.appComponent.getDBManager();
            if (dbManager == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return dbManager;
          }
        };

    this.getDeviceManagerProvider =
        new Factory<DeviceManager>() {
          @Override
          public DeviceManager get() {
            DeviceManager deviceManager = builder.appComponent.getDeviceManager();
            // A null from the AppComponent becomes a NullPointerException here instead of being
            // injected.
            if (deviceManager == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return deviceManager;
          }
        };

    this.importDBFragmentMembersInjector =
        ImportDBFragment_MembersInjector.create(
            MembersInjectors.noOp(), getDBManagerProvider, getDeviceManagerProvider);
  }

  /**
   * Runs the injector on the given fragment and returns that same object.
   */
  @Override
  public ImportDBFragment inject(ImportDBFragment importDBFragment) {
    importDBFragmentMembersInjector.injectMembers(importDBFragment);
    return importDBFragment;
  }

  public static final class Builder {
    private ImportDBFragmentModule importDBFragmentModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Example: builder().appComponent(app).build() throws IllegalStateException because the module
     * was never set; both values are required.
     */
    public ImportDBFragmentComponent build() {
      if (importDBFragmentModule == null) {
        throw new IllegalStateException("importDBFragmentModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerImportDBFragmentComponent(this);
    }

    public Builder importDBFragmentModule(ImportDBFragmentModule importDBFragmentModule) {
      if (importDBFragmentModule == null) {
        throw new NullPointerException("importDBFragmentModule");
      }
      this.importDBFragmentModule = importDBFragmentModule;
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

/*
 * Wires a ShareDBDialog through one members injector fed by two providers, each calling a getter
 * on the AppComponent held by the builder. The order of use is builder(), both setters, build(),
 * then inject(...) for each dialog. initialize must create both providers before the injector,
 * which takes the DBManager provider first and the DeviceManager provider second. No manager is
 * fetched until inject runs.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.ShareDBDialogModule;
import com.mivalia.move2.ui.activities.ShareDBDialog;
import com.mivalia.move2.ui.activities.ShareDBDialog_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Gives ShareDBDialog its database and device managers from the app component.
 */
public final class DaggerShareDBDialogComponent implements ShareDBDialogComponent {
  private Provider<DBManager> getDBManagerProvider;

  private Provider<DeviceManager> getDeviceManagerProvider;

  private MembersInjector<ShareDBDialog> shareDBDialogMembersInjector;

  private DaggerShareDBDialogComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Looks up builder.appComponent on each get(). Whether two dialogs receive the same DBManager
    // depends entirely on the AppComponent.
    this.getDBManagerProvider = new Factory<DBManager>() {
      @Override
      public DBManager get() {
        DBManager provided = builder.appComponent.getDBManager();
        if (provided == null) {
          // Null from the AppComponent becomes a NullPointerException at inject time.
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.getDeviceManagerProvider = new Factory<DeviceManager>() {
      @Override
      public DeviceManager get() {
        // Follows the same lazy lookup and null rule as the DBManager provider above.
        DeviceManager provided = builder.appComponent.getDeviceManager();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // Placed after both provider assignments because create copies the references now. The
    // argument order, DBManager before DeviceManager, follows create's parameter list.
    this.shareDBDialogMembersInjector =
        ShareDBDialog_MembersInjector.create(
            MembersInjectors.noOp(), getDBManagerProvider, getDeviceManagerProvider);
  }

  @Override
  public ShareDBDialog inject(ShareDBDialog shareDBDialog) {
    // Returns the dialog it was given, with its members now set.
    shareDBDialogMembersInjector.injectMembers(shareDBDialog);
    return shareDBDialog;
  }

  public static final class Builder {
    private ShareDBDialogModule shareDBDialogModule;
    private AppComponent appComponent;

    private Builder() {}

    /**
     * Either missing part throws IllegalStateException, and the module is checked first.
     */
    public ShareDBDialogComponent build() {
      if (shareDBDialogModule == null) {
        throw new IllegalStateException("shareDBDialogModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerShareDBDialogComponent(this);
    }

    public Builder shareDBDialogModule(ShareDBDialogModule shareDBDialogModule) {
      if (shareDBDialogModule == null) {
        throw new NullPointerException("shareDBDialogModule");
      }
      this.shareDBDialogModule = shareDBDialogModule;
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

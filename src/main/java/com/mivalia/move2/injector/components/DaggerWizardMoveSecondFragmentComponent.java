/*
 * Wires a WizardMoveSecondFragment with a DeviceManager and a DBManager read from an AppComponent.
 * The Builder holds an AppComponent and a WizardMoveSecondFragmentModule; build() verifies both
 * and the constructor's initialize() turns the two AppComponent getters into providers for the
 * fragment's members injector. Every inject() call runs that injector on the fragment and returns
 * it.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.WizardMoveSecondFragmentModule;
import com.mivalia.move2.ui.fragments.WizardMoveSecondFragment;
import com.mivalia.move2.ui.fragments.WizardMoveSecondFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerWizardMoveSecondFragmentComponent implements WizardMoveSecondFragmentComponent {
  private Provider<DeviceManager> getDeviceManagerProvider;

  private Provider<DBManager> getDBManagerProvider;

  private MembersInjector<WizardMoveSecondFragment> wizardMoveSecondFragmentMembersInjector;

  private DaggerWizardMoveSecondFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The final builder is captured by both factories, so each get() reads builder.appComponent at
   * that moment rather than a value fixed at build time.
   */
  private void initialize(final Builder builder) {

    this.getDeviceManagerProvider =
        new Factory<DeviceManager>() {
          @Override
          public DeviceManager get() {
            DeviceManager returnValue = builder.appComponent.getDeviceManager();
            // Null from getDeviceManager() becomes a NullPointerException during injection instead
            // of a null field.
            if (returnValue == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return returnValue;
          }
        };

    this.getDBManagerProvider =
        new Factory<DBManager>() {
          @Override
          public DBManager get() {
            DBManager returnValue = builder.appComponent.getDBManager();
            if (returnValue == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return returnValue;
          }
        };

    // After MembersInjectors.noOp(), which injects nothing, the providers are passed in create()'s
    // order: DeviceManager, then DBManager.
    this.wizardMoveSecondFragmentMembersInjector =
        WizardMoveSecondFragment_MembersInjector.create(
            MembersInjectors.noOp(),
            getDeviceManagerProvider,
            getDBManagerProvider);
  }

  /**
   * Hands back the argument itself, so injection and use can share one expression.
   */
  @Override
  public WizardMoveSecondFragment inject(WizardMoveSecondFragment fragment) {
    wizardMoveSecondFragmentMembersInjector.injectMembers(fragment);
    return fragment;
  }

  public static final class Builder {
    private WizardMoveSecondFragmentModule wizardMoveSecondFragmentModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Throws IllegalStateException for an unset module or AppComponent, the module being checked
     * first.
     */
    public WizardMoveSecondFragmentComponent build() {
      if (wizardMoveSecondFragmentModule == null) {
        throw new IllegalStateException("wizardMoveSecondFragmentModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerWizardMoveSecondFragmentComponent(this);
    }

    /**
     * Rejects null with NullPointerException right away; otherwise replaces any earlier module and
     * returns this.
     */
    public Builder wizardMoveSecondFragmentModule(
        WizardMoveSecondFragmentModule wizardMoveSecondFragmentModule) {
      if (wizardMoveSecondFragmentModule == null) {
        throw new NullPointerException("wizardMoveSecondFragmentModule");
      }
      this.wizardMoveSecondFragmentModule = wizardMoveSecondFragmentModule;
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

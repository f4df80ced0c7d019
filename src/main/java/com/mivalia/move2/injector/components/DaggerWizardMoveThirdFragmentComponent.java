/*
 * Wires a WizardMoveThirdFragment with a DeviceManager and a DBManager read from an AppComponent.
 * Builder.build() demands both an AppComponent and a WizardMoveThirdFragmentModule, then the
 * constructor's initialize() builds providers over the two AppComponent getters and gives them to
 * the fragment's members injector. Calls to inject() push the provider results into the given
 * fragment and return it.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.WizardMoveThirdFragmentModule;
import com.mivalia.move2.ui.fragments.WizardMoveThirdFragment;
import com.mivalia.move2.ui.fragments.WizardMoveThirdFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerWizardMoveThirdFragmentComponent implements WizardMoveThirdFragmentComponent {
  private Provider<DeviceManager> getDeviceManagerProvider;

  private Provider<DBManager> getDBManagerProvider;

  private MembersInjector<WizardMoveThirdFragment> wizardMoveThirdFragmentMembersInjector;

  private DaggerWizardMoveThirdFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Both factories keep the final builder, so the AppComponent getters run at each injection, read
   * through builder.appComponent then.
   */
  private void initialize(final Builder builder) {

    this.getDeviceManagerProvider =
        new Factory<DeviceManager>() {
          @Override
          public DeviceManager get() {
            DeviceManager returnValue = builder.appComponent.getDeviceManager();
            // A null DeviceManager from AppComponent fails here with NullPointerException, so the
            // fragment never receives null.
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

    // MembersInjectors.noOp() injects nothing and goes first; the DeviceManager provider then
    // precedes the DBManager provider, as create() expects.
    this.wizardMoveThirdFragmentMembersInjector =
        WizardMoveThirdFragment_MembersInjector.create(
            MembersInjectors.noOp(), getDeviceManagerProvider, getDBManagerProvider);
  }

  @Override
  public WizardMoveThirdFragment inject(WizardMoveThirdFragment fragment) {
    wizardMoveThirdFragmentMembersInjector.injectMembers(fragment);
    return fragment;
  }

  public static final class Builder {
    private WizardMoveThirdFragmentModule wizardMoveThirdFragmentModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * IllegalStateException results when the module or the AppComponent is missing, with the
     * module checked before the AppComponent.
     */
    public WizardMoveThirdFragmentComponent build() {
      if (wizardMoveThirdFragmentModule == null) {
        throw new IllegalStateException("wizardMoveThirdFragmentModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerWizardMoveThirdFragmentComponent(this);
    }

    public Builder wizardMoveThirdFragmentModule(
        WizardMoveThirdFragmentModule wizardMoveThirdFragmentModule) {
      if (wizardMoveThirdFragmentModule == null) {
        throw new NullPointerException("wizardMoveThirdFragmentModule");
      }
      this.wizardMoveThirdFragmentModule = wizardMoveThirdFragmentModule;
      return this;
    }

    /**
     * Null throws NullPointerException at once; a repeat call overwrites the stored AppComponent
     * and the builder is returned for chaining.
     */
    public Builder appComponent(AppComponent appComponent) {
      if (appComponent == null) {
        throw new NullPointerException("appComponent");
      }
      this.appComponent = appComponent;
      return this;
    }
  }
}

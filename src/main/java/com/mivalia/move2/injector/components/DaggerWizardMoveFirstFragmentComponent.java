/*
 * Wires a WizardMoveFirstFragment with a DeviceManager and a DBManager read from an AppComponent.
 * A Builder gathers the AppComponent and a WizardMoveFirstFragmentModule; build() rejects either
 * being unset and then constructs the component, whose initialize() wraps the two AppComponent
 * getters as providers for the fragment's members injector. inject() applies that injector to the
 * fragment passed in and hands the same fragment back.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.WizardMoveFirstFragmentModule;
import com.mivalia.move2.ui.fragments.WizardMoveFirstFragment;
import com.mivalia.move2.ui.fragments.WizardMoveFirstFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerWizardMoveFirstFragmentComponent implements WizardMoveFirstFragmentComponent {
  private Provider<DeviceManager> getDeviceManagerProvider;

  private Provider<DBManager> getDBManagerProvider;

  private MembersInjector<WizardMoveFirstFragment> wizardMoveFirstFragmentMembersInjector;

  private DaggerWizardMoveFirstFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The anonymous factories keep the final builder and call builder.appComponent on every get(),
   * so nothing is fetched from AppComponent until a fragment is injected.
   */
  private void initialize(final Builder builder) {

    this.getDeviceManagerProvider =
        new Factory<DeviceManager>() {
          @Override
          public DeviceManager get() {
            DeviceManager returnValue = builder.appComponent.getDeviceManager();
            // A null DeviceManager from AppComponent stops injection here with
            // NullPointerException rather than reaching the fragment.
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

    // MembersInjectors.noOp() comes first and injects nothing; the DeviceManager provider precedes
    // the DBManager provider, matching create()'s parameter order.
    this.wizardMoveFirstFragmentMembersInjector =
        WizardMoveFirstFragment_MembersInjector.create(
            MembersInjectors.noOp(), getDeviceManagerProvider, getDBManagerProvider);
  }

  @Override
  public WizardMoveFirstFragment inject(WizardMoveFirstFragment fragment) {
    wizardMoveFirstFragmentMembersInjector.injectMembers(fragment);
    return fragment;
  }

  public static final class Builder {
    private WizardMoveFirstFragmentModule wizardMoveFirstFragmentModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both inputs are required; an unset module is reported before an unset AppComponent, each as
     * IllegalStateException.
     */
    public WizardMoveFirstFragmentComponent build() {
      if (wizardMoveFirstFragmentModule == null) {
        throw new IllegalStateException("wizardMoveFirstFragmentModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerWizardMoveFirstFragmentComponent(this);
    }

    public Builder wizardMoveFirstFragmentModule(
        WizardMoveFirstFragmentModule wizardMoveFirstFragmentModule) {
      if (wizardMoveFirstFragmentModule == null) {
        throw new NullPointerException("wizardMoveFirstFragmentModule");
      }
      this.wizardMoveFirstFragmentModule = wizardMoveFirstFragmentModule;
      return this;
    }

    /**
     * Null throws NullPointerException immediately; a second call overwrites the stored
     * AppComponent, and the builder is returned for chaining.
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

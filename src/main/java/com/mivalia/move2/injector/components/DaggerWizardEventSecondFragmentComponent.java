/*
 * Wires a WizardEventSecondFragment with a DeviceManager and a DBManager read from an
 * AppComponent. The Builder collects an AppComponent and a WizardEventSecondFragmentModule, and
 * build() checks that both are set before the constructor runs initialize(). initialize() wraps
 * the two AppComponent getters in providers and hands them to the fragment's members injector,
 * which each inject() call then applies to the fragment it is given.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.modules.WizardEventSecondFragmentModule;
import com.mivalia.move2.ui.fragments.WizardEventSecondFragment;
import com.mivalia.move2.ui.fragments.WizardEventSecondFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerWizardEventSecondFragmentComponent implements WizardEventSecondFragmentComponent {
  private Provider<DeviceManager> getDeviceManagerProvider;

  private Provider<DBManager> getDBManagerProvider;

  private MembersInjector<WizardEventSecondFragment> wizardEventSecondFragmentMembersInjector;

  private DaggerWizardEventSecondFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Both anonymous factories capture the final builder, so the component keeps a reference to it
   * and reads builder.appComponent at every get(), not once at build time.
   */
  private void initialize(final Builder builder) {

    this.getDeviceManagerProvider =
        new Factory<DeviceManager>() {
          @Override
          public DeviceManager get() {
            DeviceManager returnValue = builder.appComponent.getDeviceManager();
            // A null from the AppComponent getter fails here with NullPointerException during
            // injection, instead of leaving a null field in the fragment.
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

    // The first argument, MembersInjectors.noOp(), injects nothing; the providers follow in the
    // order create() takes them, DeviceManager before DBManager.
    this.wizardEventSecondFragmentMembersInjector =
        WizardEventSecondFragment_MembersInjector.create(
            MembersInjectors.noOp(),
            getDeviceManagerProvider,
            getDBManagerProvider);
  }

  @Override
  public WizardEventSecondFragment inject(WizardEventSecondFragment fragment) {
    wizardEventSecondFragmentMembersInjector.injectMembers(fragment);
    return fragment;
  }

  public static final class Builder {
    private WizardEventSecondFragmentModule wizardEventSecondFragmentModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Calling build() with either input unset throws IllegalStateException; the module is checked
     * first, so with neither set the message names the module.
     */
    public WizardEventSecondFragmentComponent build() {
      if (wizardEventSecondFragmentModule == null) {
        throw new IllegalStateException("wizardEventSecondFragmentModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerWizardEventSecondFragmentComponent(this);
    }

    /**
     * Null is rejected at once with NullPointerException, so build() can only fail for a value
     * never set; a repeat call replaces the earlier module and returns this for chaining.
     */
    public Builder wizardEventSecondFragmentModule(
        WizardEventSecondFragmentModule wizardEventSecondFragmentModule) {
      if (wizardEventSecondFragmentModule == null) {
        throw new NullPointerException("wizardEventSecondFragmentModule");
      }
      this.wizardEventSecondFragmentModule = wizardEventSecondFragmentModule;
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

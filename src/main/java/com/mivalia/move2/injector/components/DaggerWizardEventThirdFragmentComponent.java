/*
 * Wires a WizardEventThirdFragment with a DBManager read from an AppComponent. The Builder takes
 * an AppComponent and a WizardEventThirdFragmentModule, build() insists on both, and the
 * constructor's initialize() wraps the AppComponent getter in a provider for the fragment's
 * members injector. Each inject() call then fills the given fragment from that provider.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.injector.modules.WizardEventThirdFragmentModule;
import com.mivalia.move2.ui.fragments.WizardEventThirdFragment;
import com.mivalia.move2.ui.fragments.WizardEventThirdFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerWizardEventThirdFragmentComponent implements WizardEventThirdFragmentComponent {
  private Provider<DBManager> getDBManagerProvider;

  private MembersInjector<WizardEventThirdFragment> wizardEventThirdFragmentMembersInjector;

  private DaggerWizardEventThirdFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The factory holds on to the final builder, so getDBManager() is called on builder.appComponent
   * afresh at every get().
   */
  private void initialize(final Builder builder) {

    this.getDBManagerProvider =
        new Factory<DBManager>() {
          @Override
          public DBManager get() {
            DBManager returnValue = builder.appComponent.getDBManager();
            // Turns a null result from AppComponent into a NullPointerException at injection time.
            if (returnValue == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return returnValue;
          }
        };

    // The single DBManager provider follows MembersInjectors.noOp(), an injector that injects
    // nothing.
    this.wizardEventThirdFragmentMembersInjector =
        WizardEventThirdFragment_MembersInjector.create(
            MembersInjectors.noOp(), getDBManagerProvider);
  }

  @Override
  public WizardEventThirdFragment inject(WizardEventThirdFragment fragment) {
    wizardEventThirdFragmentMembersInjector.injectMembers(fragment);
    return fragment;
  }

  public static final class Builder {
    private WizardEventThirdFragmentModule wizardEventThirdFragmentModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Fails with IllegalStateException when either input is unset, checking the module before the
     * AppComponent.
     */
    public WizardEventThirdFragmentComponent build() {
      if (wizardEventThirdFragmentModule == null) {
        throw new IllegalStateException("wizardEventThirdFragmentModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerWizardEventThirdFragmentComponent(this);
    }

    public Builder wizardEventThirdFragmentModule(
        WizardEventThirdFragmentModule wizardEventThirdFragmentModule) {
      if (wizardEventThirdFragmentModule == null) {
        throw new NullPointerException("wizardEventThirdFragmentModule");
      }
      this.wizardEventThirdFragmentModule = wizardEventThirdFragmentModule;
      return this;
    }

    /**
     * Throws NullPointerException on null; otherwise stores or replaces the AppComponent and
     * returns this for chaining.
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

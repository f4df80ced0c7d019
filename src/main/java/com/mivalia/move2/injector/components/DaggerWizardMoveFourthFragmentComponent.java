/*
 * Satisfies WizardMoveFourthFragmentComponent while injecting nothing into a
 * WizardMoveFourthFragment. The Builder still requires a WizardMoveFourthFragmentModule and an
 * AppComponent before build() succeeds, but initialize() creates no providers and inject() runs
 * only a no-op injector.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.modules.WizardMoveFourthFragmentModule;
import com.mivalia.move2.ui.fragments.WizardMoveFourthFragment;

import dagger.internal.MembersInjectors;

public final class DaggerWizardMoveFourthFragmentComponent implements WizardMoveFourthFragmentComponent {
  private DaggerWizardMoveFourthFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Empty because no bindings are read, so the builder is not kept after construction.
   */
  private void initialize(final Builder builder) {}

  @Override
  public WizardMoveFourthFragment inject(WizardMoveFourthFragment fragment) {
    // MembersInjectors.noOp() leaves the fragment untouched, so it comes back exactly as passed
    // in.
    MembersInjectors.noOp().injectMembers(fragment);
    return fragment;
  }

  public static final class Builder {
    private WizardMoveFourthFragmentModule wizardMoveFourthFragmentModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Throws IllegalStateException when the module or the AppComponent is unset, checking the
     * module first.
     */
    public WizardMoveFourthFragmentComponent build() {
      if (wizardMoveFourthFragmentModule == null) {
        throw new IllegalStateException("wizardMoveFourthFragmentModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerWizardMoveFourthFragmentComponent(this);
    }

    public Builder wizardMoveFourthFragmentModule(
        WizardMoveFourthFragmentModule wizardMoveFourthFragmentModule) {
      if (wizardMoveFourthFragmentModule == null) {
        throw new NullPointerException("wizardMoveFourthFragmentModule");
      }
      this.wizardMoveFourthFragmentModule = wizardMoveFourthFragmentModule;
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

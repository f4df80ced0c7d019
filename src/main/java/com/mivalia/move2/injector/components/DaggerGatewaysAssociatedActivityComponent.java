/*
 * Builds a Dagger component that fills a GatewaysAssociatedActivity with a DBManager obtained from
 * an AppComponent. Callers go through builder(), set the module and the AppComponent, call
 * build(), then pass each activity to inject. Construction wires one Provider that defers to the
 * AppComponent and a members injector that receives it, and inject just runs that injector.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.injector.modules.GatewaysAssociatedActivityModule;
import com.mivalia.move2.ui.activities.GatewaysAssociatedActivity;
import com.mivalia.move2.ui.activities.GatewaysAssociatedActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerGatewaysAssociatedActivityComponent
    implements GatewaysAssociatedActivityComponent {
  private MembersInjector<GatewaysAssociatedActivity> gatewaysAssociatedActivityMembersInjector;

  private Provider<DBManager> getDBManagerProvider;

  private DaggerGatewaysAssociatedActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The provider field is assigned first because create receives its current value; with the two
   * statements swapped the injector would be given null.
   */
  private void initialize(final Builder builder) {

    this.getDBManagerProvider =
        new Factory<DBManager>() {
          @Override
          public DBManager get() {
            // Reads appComponent through the captured builder on every get(), with no caching, so
            // each request goes back to the AppComponent's getDBManager.
            DBManager dbManager = builder.appComponent.getDBManager();
            if (dbManager == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return dbManager;
          }
        };

    this.gatewaysAssociatedActivityMembersInjector =
        GatewaysAssociatedActivity_MembersInjector.create(
            MembersInjectors.<GatewaysAssociatedActivity>noOp(), getDBManagerProvider);
  }

  /**
   * Injects in place and returns the same instance, so a caller can inject and use the activity in
   * one expression.
   */
  @Override
  public GatewaysAssociatedActivity inject(GatewaysAssociatedActivity gatewaysAssociatedActivity) {
    gatewaysAssociatedActivityMembersInjector.injectMembers(gatewaysAssociatedActivity);
    return gatewaysAssociatedActivity;
  }

  public static final class Builder {
    private GatewaysAssociatedActivityModule gatewaysAssociatedActivityModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * The module check runs first, so build() on a fresh builder fails naming the module, not
     * appComponent.
     */
    public GatewaysAssociatedActivityComponent build() {
      if (gatewaysAssociatedActivityModule == null) {
        throw new IllegalStateException("gatewaysAssociatedActivityModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerGatewaysAssociatedActivityComponent(this);
    }

    public Builder gatewaysAssociatedActivityModule(
        GatewaysAssociatedActivityModule gatewaysAssociatedActivityModule) {
      if (gatewaysAssociatedActivityModule == null) {
        throw new NullPointerException("gatewaysAssociatedActivityModule");
      }
      this.gatewaysAssociatedActivityModule = gatewaysAssociatedActivityModule;
      return this;
    }

    /**
     * Rejects null at once; a second call replaces the earlier AppComponent.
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

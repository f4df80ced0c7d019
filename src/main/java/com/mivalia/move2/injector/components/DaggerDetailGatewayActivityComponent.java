/*
 * Lets DetailGatewayActivity receive the DBManager that AppComponent exposes. After the builder's
 * module and AppComponent are set, build() creates the component. Its initialize step turns
 * AppComponent.getDBManager() into a provider and gives it to the activity's members injector.
 * inject runs that injector on the given activity and returns it.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.injector.modules.DetailGatewayActivityModule;
import com.mivalia.move2.ui.activities.DetailGatewayActivity;
import com.mivalia.move2.ui.activities.DetailGatewayActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Gives DetailGatewayActivity its database manager from the app component. It is constructed only
 * through builder(), and build() insists both parts are set.
 */
public final class DaggerDetailGatewayActivityComponent implements DetailGatewayActivityComponent {
    /**
     * Delegates every get() to the AppComponent; the manager is not stored in this class.
     */
    private Provider<DBManager> getDBManagerProvider;

    private MembersInjector<DetailGatewayActivity> detailGatewayActivityMembersInjector;

    private DaggerDetailGatewayActivityComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // The provider keeps the builder and reads its appComponent field on every call, so the
        // builder lives as long as this component and later changes to it take effect here.
        this.getDBManagerProvider = new Factory<DBManager>() {
            @Override
            public DBManager get() {
                DBManager dbManager = builder.appComponent.getDBManager();
                // Stops injection with NullPointerException when AppComponent returns null.
                if (dbManager == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return dbManager;
            }
        };

        // Placed after the provider assignment; run earlier, create would receive a null provider
        // field.
        this.detailGatewayActivityMembersInjector =
                DetailGatewayActivity_MembersInjector.create(
                        MembersInjectors.noOp(),
                        getDBManagerProvider);
    }

    @Override
    public DetailGatewayActivity inject(DetailGatewayActivity detailGatewayActivity) {
        detailGatewayActivityMembersInjector.injectMembers(detailGatewayActivity);
        return detailGatewayActivity;
    }

    public static final class Builder {
        private DetailGatewayActivityModule detailGatewayActivityModule;
        private AppComponent appComponent;

        private Builder() {
        }

        public DetailGatewayActivityComponent build() {
            // Each missing part is reported with IllegalStateException, with the module checked
            // before the AppComponent.
            if (detailGatewayActivityModule == null) {
                throw new IllegalStateException("detailGatewayActivityModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerDetailGatewayActivityComponent(this);
        }

        public Builder detailGatewayActivityModule(DetailGatewayActivityModule detailGatewayActivityModule) {
            if (detailGatewayActivityModule == null) {
                throw new NullPointerException("detailGatewayActivityModule");
            }
            this.detailGatewayActivityModule = detailGatewayActivityModule;
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            // A null is rejected at once with NullPointerException, so build() never sees a null
            // that was set explicitly.
            if (appComponent == null) {
                throw new NullPointerException("appComponent");
            }
            this.appComponent = appComponent;
            return this;
        }
    }
}

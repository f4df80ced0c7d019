/*
 * Supplies the app-wide core objects from the App handed to the constructor: DBManager is built
 * from App, and DeviceManager from App plus the cached DBManager.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.App;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.status.StatusManager;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * One DBManager, DeviceManager and StatusManager for the whole app (the component caches each).
 */
@dagger.Module
public class AppModule {

    /**
     * Set once by the constructor; every provider below uses it, directly or through the graph.
     */
    private App mApp;

    public AppModule(App app) {
        this.mApp = app;
    }

    @Provides
    @Singleton
    public App provideApplication() {
        return mApp;
    }

    @Provides
    @Singleton
    public DBManager provideDBManager(App app) {
        return new DBManager(app);
    }

    @Provides
    @Singleton
    DeviceManager provideDeviceManager(App app, DBManager dbManager) {
        return new DeviceManager(app, dbManager);
    }

    @Provides
    @Singleton
    StatusManager provideStatusManager(App app) {
        return new StatusManager(app);
    }
}

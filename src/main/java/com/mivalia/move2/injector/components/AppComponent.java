package com.mivalia.move2.injector.components;

import com.mivalia.move2.App;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.status.StatusManager;
import com.mivalia.move2.injector.modules.AppModule;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Singleton root component built from AppModule. It injects App and exposes the device, status and
 * database managers, plus App, so that dependent components can read them.
 */
@Singleton
@Component(modules = {AppModule.class})
public interface AppComponent {

    void inject(App app);

    DeviceManager getDeviceManager();

    StatusManager getStatusManager();

    DBManager getDBManager();

    App getApplication();

}

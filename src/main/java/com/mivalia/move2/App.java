package com.mivalia.move2;

import android.app.Application;
import android.content.Context;

import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerAppComponent;
import com.mivalia.move2.injector.modules.AppModule;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Builds the application graph. The bus takes posts from any thread: the mesh layer posts its
 * events on the main thread, a few screens post from worker threads.
 */
public class App extends Application {

    public static Bus bus = new Bus(ThreadEnforcer.ANY);

    private static AppComponent mAppComponent;

    public static App get(Context context) {
        return (App) context.getApplicationContext();
    }

    public static AppComponent getAppComponent() {
        return mAppComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAppComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        mAppComponent.inject(this);
        // StatusManager registers on the bus when it is built: build it now so that no reading
        // is lost before the first screen asks for it.
        mAppComponent.getStatusManager();
    }
}

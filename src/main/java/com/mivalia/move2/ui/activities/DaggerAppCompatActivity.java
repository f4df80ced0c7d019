/*
 * During onCreate, after the superclass setup and App.get, passes the application component to
 * each subclass's injection hook.
 */
package com.mivalia.move2.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mivalia.move2.App;
import com.mivalia.move2.injector.components.AppComponent;

/**
 * The base activity for Dagger injections.
 */
public abstract class DaggerAppCompatActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.get(this);
        initializeInjector(App.getAppComponent());

    }

    /**
     * This runs inside onCreate, so a subclass can only rely on injected fields after
     * super.onCreate returns.
     */
    protected abstract void initializeInjector(AppComponent appComponent);
}

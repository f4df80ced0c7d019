package com.mivalia.move2.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mivalia.move2.App;
import com.mivalia.move2.injector.components.AppComponent;

/**
 * The base fragment for Dagger injections, as DaggerAppCompatActivity is for activities.
 */
public abstract class DaggerFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injected before onCreateView, where subclasses first read their fields.
        initializeInjector(App.getAppComponent());
    }

    protected abstract void initializeInjector(AppComponent appComponent);
}

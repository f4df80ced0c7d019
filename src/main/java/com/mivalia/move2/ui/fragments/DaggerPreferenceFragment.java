package com.mivalia.move2.ui.fragments;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.mivalia.move2.App;
import com.mivalia.move2.injector.components.AppComponent;

/**
 * The base preference fragment for Dagger injections, as DaggerFragment is for support fragments.
 */
public abstract class DaggerPreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeInjector(App.getAppComponent());
    }

    protected abstract void initializeInjector(AppComponent appComponent);
}

package com.mivalia.move2.ui.fragments;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;

import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.api.RestChannel;
import com.mivalia.move2.injector.components.AppComponent;

/**
 * Channel settings: Bluetooth, REST through the gateway or REST through the cloud. The choice is
 * only kept here; PreferenceActivity applies it when the user confirms.
 */
public class SettingsFragment extends DaggerPreferenceFragment {

    private MeshLibraryManager.MeshChannel mChannelToApply;
    private RestChannel.RestMode mRestModeToApply;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_preferences);

        ListPreference channelPref = (ListPreference) findPreference(getString(R.string.pref_channel_key));
        // Values are "BLUETOOTH" or a RestChannel.RestMode name; the list starts on the channel in use.
        MeshLibraryManager lib = MeshLibraryManager.getInstance();
        channelPref.setValue(lib.getChannel() == MeshLibraryManager.MeshChannel.BLUETOOTH
                ? MeshLibraryManager.MeshChannel.BLUETOOTH.name() : lib.getRestMode().name());
        channelPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (MeshLibraryManager.MeshChannel.BLUETOOTH.name().equals(newValue)) {
                    mChannelToApply = MeshLibraryManager.MeshChannel.BLUETOOTH;
                    mRestModeToApply = null;
                } else {
                    mChannelToApply = MeshLibraryManager.MeshChannel.REST;
                    mRestModeToApply = RestChannel.RestMode.valueOf((String) newValue);
                }
                return true;
            }
        });
    }

    /**
     * The channel chosen on this screen, null when the user changed nothing.
     */
    public MeshLibraryManager.MeshChannel getChannelToApply() {
        return mChannelToApply;
    }

    public RestChannel.RestMode getRestModeToApply() {
        return mRestModeToApply;
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
    }
}

/*
 * A developer settings screen for editing the cloud host, port and appcode, and for managing
 * connected mesh bridges. Each edit has its whitespace stripped, is written to the default
 * SharedPreferences under the preference's key, and is mirrored into the preference's summary and
 * text. Each listener returns false, so the framework does not store the raw input. The bridge
 * list is rebuilt from MeshLibraryManager in onCreate and on every BRIDGE_CONNECTED or
 * BRIDGE_DISCONNECTED event from the bus. The fragment is subscribed to the bus only between
 * onResume and onPause.
 */
package com.mivalia.move2.ui.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.mivalia.move2.App;
import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.api.RestChannel;
import com.mivalia.move2.events.MeshSystemEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.ui.activities.BridgePickerActivity;
import com.mivalia.move2.ui.utils.material.DialogMaterial;

import java.util.ArrayList;

public class DeveloperFragment extends DaggerPreferenceFragment {

    private EditTextPreference mSetCloudUrlEditTextPref;
    private EditTextPreference mSetCloudPortEditTextPref;
    private EditTextPreference mSetCloudAppcodeEditTextPref;
    private PreferenceCategory mListBridgesCategory;
    /**
     * Current cloud settings as last saved; cloudPort keeps the last port that passed the digits
     * check.
     */
    private String cloudURL, cloudPort , cloudAppcode;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.developer_preferences);

        mSetCloudUrlEditTextPref = (EditTextPreference) findPreference(getString(R.string.pref_cloud_key_url));
        mSetCloudUrlEditTextPref.shouldDisableDependents();

        mSetCloudPortEditTextPref = (EditTextPreference) findPreference(getString(R.string.pref_cloud_key_port));
        mSetCloudPortEditTextPref.shouldDisableDependents();

        mSetCloudAppcodeEditTextPref = (EditTextPreference) findPreference(getString(R.string.pref_cloud_key_appcode));
        mSetCloudAppcodeEditTextPref.shouldDisableDependents();

        // Category with key "example" in developer_preferences; updateBridgesList fills it with
        // bridge entries.
        mListBridgesCategory = (PreferenceCategory) findPreference("example");

        // The initial values come from RestChannel and are shown before any listener is attached.
        cloudURL = RestChannel.getCloudHost(getActivity());
        setNewCloudURLInUI(cloudURL);

        cloudPort = RestChannel.getCloudPort(getActivity());
        setNewCloudPortInUI(cloudPort);

        cloudAppcode = RestChannel.getCloudAppcode(getActivity());
        setNewCloudAppcodeInUI(cloudAppcode);

        mSetCloudUrlEditTextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String newCloudURL = (String) newValue;
                //The cloud URL must not have empty spaces!
                newCloudURL = newCloudURL.replaceAll("\\s+","");
                // For example, " my host.com " is stored as "myhost.com".
                cloudURL = newCloudURL;
                //save the new Cloud URL to shared preferences
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor ed = sp.edit();
                ed.putString(getString(R.string.pref_cloud_key_url), cloudURL);
                // commit writes synchronously, so the value is on disk before the summary updates.
                ed.commit();

                Log.d("DeveloperActivity", "Saving new CLOUD URL: " + cloudURL);
                setNewCloudURLInUI(cloudURL);
                // Returning false stops the framework from saving the raw value; the cleaned value
                // was saved above and set with setText.
                return false;
            }
        });

        mSetCloudPortEditTextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String newCloudPort = (String) newValue;
                //The cloud port must not have empty spaces!
                newCloudPort = newCloudPort.replaceAll("\\s+","");

                // Only digits pass. For example, "80 80" becomes "8080" and is accepted, while
                // "80a" or an empty entry is rejected with a toast. On rejection the previous
                // cloudPort is saved and shown again, so the field reverts.
                if( newCloudPort.matches("[0-9]+") ) {
                    cloudPort = newCloudPort;
                }
                else {
                    Toast.makeText(getActivity(), getString(R.string.error_port_can_only_contain_numbers), Toast.LENGTH_SHORT).show();
                }

                //save the Cloud port to shared preferences
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor ed = sp.edit();
                ed.putString(getString(R.string.pref_cloud_key_port), cloudPort);
                ed.commit();

                Log.d("DeveloperActivity", "Saving new CLOUD Port: " + cloudPort);
                setNewCloudPortInUI(cloudPort);
                return false;
            }
        });

        mSetCloudAppcodeEditTextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String newCloudAppcode = (String) newValue;
                //The cloud appcode must not have empty spaces!
                newCloudAppcode = newCloudAppcode.replaceAll("\\s+","");

                // No format check here; after stripping, any string is accepted, including an
                // empty one.
                cloudAppcode = newCloudAppcode;


                //save the new Cloud appcode to shared preferences
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor ed = sp.edit();
                ed.putString(getString(R.string.pref_cloud_key_appcode), cloudAppcode);
                ed.commit();

                Log.d("DeveloperActivity", "Saving new CLOUD Appcode: " + cloudAppcode);
                setNewCloudAppcodeInUI(cloudAppcode);
                return false;
            }
        });



        updateBridgesList();
    }

    /**
     * Clears the category and adds one entry per connected bridge, titled with the string the
     * library reports. A final "Connect to custom bridge" entry opens BridgePickerActivity. With
     * no bridges connected, only that last entry appears.
     */
    protected void updateBridgesList() {
        mListBridgesCategory.removeAll();
        MeshLibraryManager lib = MeshLibraryManager.getInstance();
        ArrayList<String> connectedBridges = lib.getConnectedBridges();
        for( int i=0;i<connectedBridges.size();i++ ) {
            Preference bridgeListItemPref = new Preference(getActivity());
            bridgeListItemPref.setTitle(connectedBridges.get(i));
            bridgeListItemPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The entry title is passed as the bridge address, so titles must stay exactly
                    // as reported by getConnectedBridges.
                    disconnectDialog(preference.getTitle().toString());
                    return false;
                }
            });
            mListBridgesCategory.addPreference(bridgeListItemPref);
        }
        Preference bridgeListItemPref = new Preference(getActivity());
        bridgeListItemPref.setTitle("Connect to custom bridge");
        bridgeListItemPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showDevicesPicker();
                return false;
            }
        });
        mListBridgesCategory.addPreference(bridgeListItemPref);
    }

    private void showDevicesPicker() {
        Intent intent = new Intent(getActivity(), BridgePickerActivity.class);
        startActivity(intent);
    }
    /**
     * Asks before disconnecting. If disconnectDevice throws, a toast says the bridge is already
     * disconnected, and the dialog closes either way. The list itself is refreshed later by the
     * BRIDGE_DISCONNECTED event.
     */
    private void disconnectDialog(final String bluetoothAddress) {
        final DialogMaterial mDialog = new DialogMaterial(getActivity(), getString(R.string.csrmesh_disconnect_bridge), getString(R.string.csrmesh_disconnect_bridge_sure));
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.addCancelButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.addAcceptButton(getString(R.string.disconnect), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    MeshLibraryManager.getInstance().disconnectDevice(bluetoothAddress);
                }
                catch(Exception e)
                {
                    Toast.makeText(getActivity(),"Bridge already disconnected",Toast.LENGTH_SHORT).show();
                }
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    private void setNewCloudURLInUI(String newCloudURL)
    {
        mSetCloudUrlEditTextPref.setSummary(newCloudURL);
        mSetCloudUrlEditTextPref.setText(newCloudURL);
    }

    private void setNewCloudPortInUI(String newCloudPort)
    {
        mSetCloudPortEditTextPref.setSummary(newCloudPort);
        mSetCloudPortEditTextPref.setText(newCloudPort);
    }

    private void setNewCloudAppcodeInUI(String newCloudAppcode)
    {
        mSetCloudAppcodeEditTextPref.setSummary(newCloudAppcode);
        mSetCloudAppcodeEditTextPref.setText(newCloudAppcode);
    }

    @Override
    public void onPause() {
        // Unregisters before the superclass pause, matching the registration in onResume, so no
        // events are handled while paused.
        App.bus.unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        App.bus.register(this);
    }

    /**
     * Left empty, so nothing is injected into this fragment.
     */
    @Override
    protected void initializeInjector(AppComponent appComponent) {

    }

    @Subscribe
    public void onEvent(MeshSystemEvent event) {
        // Only bridge connect and disconnect events rebuild the list; other event kinds are
        // ignored.
        switch( event.what) {
            case BRIDGE_CONNECTED:
            case BRIDGE_DISCONNECTED:
                updateBridgesList();
                break;
        }
    }
}

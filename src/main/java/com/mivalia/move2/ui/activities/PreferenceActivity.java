package com.mivalia.move2.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.csr.ixteno.MeshService;
import com.mivalia.move2.App;
import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.api.RestChannel;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.events.MeshSystemEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerPreferenceActivityComponent;
import com.mivalia.move2.injector.modules.PreferenceActivityModule;
import com.mivalia.move2.ui.fragments.SettingsFragment;
import com.mivalia.move2.ui.fragments.Utils;

import javax.inject.Inject;

/**
 * Once we close activity we apply the selected channel to API
 */
public class PreferenceActivity extends DaggerAppCompatActivity {

    /**
     * Settings Fragment
     */
    private SettingsFragment mSettingsFragment;

    @Inject
    DBManager mDBManager;

    private Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preferences);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);

        // Display the fragment as the main content.
        mSettingsFragment = new SettingsFragment();
        // getFragmentManager is the framework manager, so SettingsFragment is a platform fragment;
        // replace keeps a single fragment in content_frame when onCreate runs again.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, mSettingsFragment).commit();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(0f);

        mToolbar.setTitle(getString(R.string.action_settings));
        // The up arrow is shown as a check mark because pressing it applies the settings in
        // onOptionsItemSelected.
        getSupportActionBar().setHomeAsUpIndicator(Utils.getDrawable(this, R.drawable.ic_check_24dp));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // With no channel to apply nothing changes and no result is set, but PLACE_CHANGED
                // is still posted and the screen closes.
                boolean ret = false;
                /* Apply Mesh channel */
                MeshLibraryManager.MeshChannel channel = mSettingsFragment.getChannelToApply();
                if (channel != null) {
                    if (channel == MeshLibraryManager.MeshChannel.BLUETOOTH) {
                        /* Enable bluetooth channel */
                        MeshLibraryManager.getInstance().setBluetoothChannelEnabled();
                        ret = true;
                    } else if (channel == MeshLibraryManager.MeshChannel.REST) {
                        /* We need to get tenant and site id for rest API*/
                        String tenantID = mDBManager.getFirstSetting().getCloudTenantId();
                        String siteID = mDBManager.getPlace(Utils.getLatestPlaceIdUsed(this)).getCloudSiteID();
                        String appCode = RestChannel.getCloudAppcode(this);
                        /* Application code are always the same */
                        MeshLibraryManager.getInstance().setApplicationCode(appCode);

                        RestChannel.RestMode mode = mSettingsFragment.getRestModeToApply();
                        if (mode == RestChannel.RestMode.CLOUD) {

                            // Cloud mode uses https with a fixed path; gateway mode below uses
                            // http and prefixes the gateway's base path.
                            RestChannel.setRestParameters(MeshService.ServerComponent.CNC, RestChannel.getCloudHost(this), RestChannel.getCloudPort(this), "/csrmesh/cnc", "https");
                            /* After finish activity we need to notify to library we are trying to use cloud channel*/
                            MeshLibraryManager.getInstance().setRestChannelEnabled(mode, tenantID, siteID);
                            ret = true;
                        } else if (mode == RestChannel.RestMode.GATEWAY) {

                            /* If no gw has been selected or not available, fall back to Bluetooth*/
                            if (MeshLibraryManager.getInstance().getSelectedGatewayUUID().equals("")) {
                                Toast.makeText(this, getString(R.string.could_not_find_gw), Toast.LENGTH_LONG).show();
                                /* Enable Bluetooth channel */
                                MeshLibraryManager.getInstance().setBluetoothChannelEnabled();
                                ret = true;
                            } else {
                                RestChannel.setRestParameters(MeshService.ServerComponent.CNC, mDBManager.getSelectedGateway().getHost(), mDBManager.getSelectedGateway().getPort(), mDBManager.getSelectedGateway().getBasePath() + "/csrmesh/cnc", "http");
                                /* After finish activity we need to notify to library we are trying to use rest channel for gateway mode*/
                                MeshLibraryManager.getInstance().setRestChannelEnabled(mode, tenantID, siteID);
                                ret = true;

                            }
                        } else {
                            // Any other REST mode applies nothing yet still counts as success.
                            ret = true;
                        }
                    } else {
                        ret = true;
                    }
                }

                /* We notify app about place changed so ControllerFragment can fetch latest place selected */
                App.bus.post(new MeshSystemEvent(MeshSystemEvent.SystemEvent.PLACE_CHANGED));
                if (ret) {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
                return true;
            default:
                break;
        }
        // Other items are reported as not handled.
        return false;
    }

    /**
     * Initialize Dagger doing all the injection
     */
    @Override
    protected void initializeInjector(AppComponent appComponent) {
        DaggerPreferenceActivityComponent.builder()
                .appComponent(appComponent)
                .preferenceActivityModule(new PreferenceActivityModule(this))
                .build()
                .inject(this);
    }

}

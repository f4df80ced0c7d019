package com.mivalia.move2.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.mivalia.move2.App;
import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Gateway;
import com.mivalia.move2.events.MeshSystemEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerGatewaySelectionActivityComponent;
import com.mivalia.move2.injector.modules.GatewaySelectionActivityModule;
import com.mivalia.move2.ui.fragments.GatewaySelectionFragment;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Lists the gateways found on the LAN. "gateway_selection_type" 4 associates the chosen one and
 * enables it for the gateway and the cloud; 5 recovers the place from it. RESULT_OK when done.
 */
public class GatewaySelectionActivity extends DaggerAppCompatActivity {

    @Inject
    DBManager mDBManager;

    private GatewaySelectionFragment mFragment;
    private final ArrayList<Gateway> mDiscoveredGateways = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_control);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.select_a_gateway));

        // The type must reach the fragment before its view is built.
        mFragment = new GatewaySelectionFragment();
        mFragment.setSelectionType(getIntent().getIntExtra("gateway_selection_type", Constants.INVALID_VALUE));
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragment).commit();

        App.bus.register(this);
        MeshLibraryManager.getInstance().restartBonjour();
    }

    @Override
    protected void onDestroy() {
        App.bus.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(MeshSystemEvent event) {
        switch (event.what) {
            case GATEWAY_DISCOVERED:
                String uuid = event.data.getString("GATEWAYUUID");
                for (Gateway gateway : mDiscoveredGateways) {
                    if (gateway.getUuid().equalsIgnoreCase(uuid)) {
                        return;
                    }
                }
                Gateway gateway = new Gateway();
                gateway.setUuid(uuid);
                gateway.setName(event.data.getString("GATEWAYNAME"));
                gateway.setHost(event.data.getString("GATEWAYHOST"));
                gateway.setPort(event.data.getString("GATEWAYPORT"));
                gateway.setBasePath(event.data.getString("GATEWAYBASEPATH"));
                mDiscoveredGateways.add(gateway);
                mFragment.updateList();
                break;
            case GATEWAY_SETUP_POPUP_CLOSED:
                closeActivityWithResult();
                break;
            default:
                break;
        }
    }

    public ArrayList<Gateway> getDiscoveredGateways() {
        return mDiscoveredGateways;
    }

    public void startAssociation(Gateway gateway) {
        newGatewayDialog(getString(R.string.associate_gateway), gateway)
                .enableGatewayAndCloud(MeshLibraryManager.isBluetoothBridgeReady());
    }

    public void startPlaceRecovery(Gateway gateway) {
        newGatewayDialog(getString(R.string.recover_place_from_gateway), gateway).recoverPlaceFromGateway();
    }

    private GatewayDialog newGatewayDialog(String title, Gateway gateway) {
        GatewayDialog dialog = new GatewayDialog(this, title, null, gateway);
        dialog.setCancelable(false);
        dialog.addCancelButton(getString(R.string.cancel));
        return dialog;
    }

    public void closeActivityWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        DaggerGatewaySelectionActivityComponent.builder()
                .appComponent(appComponent)
                .gatewaySelectionActivityModule(new GatewaySelectionActivityModule(this))
                .build().inject(this);
    }
}

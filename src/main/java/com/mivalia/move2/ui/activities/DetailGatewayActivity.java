/*
 * Finds the gateway whose mesh id is in the intent among the current place's gateways from
 * DBManager, and closes with a toast if none matches. The screen shows host and port, a state
 * label and the known backup revision. Each button builds a new GatewayDialog and calls one of its
 * actions. MeshSystemEvent posts on the App bus either reload the gateway or change mRevision, and
 * then redraw through updateViews. The bus registration lasts from onCreate to onDestroy, so
 * events are handled even while the screen is not in front.
 */
package com.mivalia.move2.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.csr.ixteno.data.GatewayFileInfo;
import com.mivalia.move2.App;
import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Gateway;
import com.mivalia.move2.events.MeshSystemEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerDetailGatewayActivityComponent;
import com.mivalia.move2.injector.modules.DetailGatewayActivityModule;
import com.mivalia.move2.ui.utils.material.ButtonFlatMaterial;
import com.mivalia.move2.utils.SecurityUtils;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * A gateway of the current place ("EXTRA_GATEWAY" = its mesh id): its address and state, enabling
 * it for the gateway or the cloud, and backing the place's database up to it. The backup is
 * encrypted as ImportDBFragment reads it; its revision is read back from the file info.
 */
public class DetailGatewayActivity extends DaggerAppCompatActivity {

    @Inject
    DBManager mDBManager;

    private Gateway mGateway;
    /**
     * Last backup revision read from the gateway; 0 means none is known. The next backup is sent
     * as mRevision + 1.
     */
    private int mRevision = 0;
    private TextView mAddress;
    private TextView mState;
    private TextView mBackupInfo;
    private ButtonFlatMaterial mEnableGatewayButton;
    private ButtonFlatMaterial mEnableCloudButton;
    private ButtonFlatMaterial mBackupButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_gateway);
        mGateway = findGateway(getIntent().getIntExtra("EXTRA_GATEWAY", Constants.INVALID_VALUE));
        if (mGateway == null) {
            Toast.makeText(this, getString(R.string.device_not_found), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mGateway.getName());

        mAddress = (TextView) findViewById(R.id.gatewayAddress);
        mState = (TextView) findViewById(R.id.gatewayState);
        mBackupInfo = (TextView) findViewById(R.id.backupInfo);
        mEnableGatewayButton = (ButtonFlatMaterial) findViewById(R.id.enableGatewayButton);
        mEnableCloudButton = (ButtonFlatMaterial) findViewById(R.id.enableCloudButton);
        mBackupButton = (ButtonFlatMaterial) findViewById(R.id.backupButton);

        mEnableGatewayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newGatewayDialog().enableGateway();
            }
        });
        mEnableCloudButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newGatewayDialog().enableCloud();
            }
        });
        mBackupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupDatabase();
            }
        });

        // Registration happens only after the gateway is found. onDestroy checks mGateway to tell
        // whether this line was reached.
        App.bus.register(this);
        updateViews();
        // The file info is requested only for a gateway in state 2 or higher, the same threshold
        // that enables the backup button.
        if (mGateway.getState() >= 2) {
            newGatewayDialog().getDatabaseFileInfoInGateway();
        }
    }

    @Override
    protected void onDestroy() {
        // mGateway is null only when onCreate returned early, before registering, so unregistering
        // is skipped in that case.
        if (mGateway != null) {
            App.bus.unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Linear scan over the current place's gateways. The first id match wins, and null means none
     * matched. It is also used to load the gateway again after setup.
     */
    private Gateway findGateway(int deviceId) {
        for (Gateway gateway : mDBManager.getAllGatewaysFromCurrentPlace()) {
            if (gateway.getDeviceID() == deviceId) {
                return gateway;
            }
        }
        return null;
    }

    /**
     * State 1 is associated only, 2 enabled for the gateway, 3 also for the cloud.
     */
    private void updateViews() {
        mAddress.setText(mGateway.getHost() + ":" + mGateway.getPort());
        // The state number indexes gateway_states directly. For example, state 2 picks the array's
        // third string.
        mState.setText(getResources().getStringArray(R.array.gateway_states)[mGateway.getState()]);
        // For example, state 1 shows both enable buttons, state 2 shows only the cloud button, and
        // state 3 hides both.
        mEnableGatewayButton.setVisibility(mGateway.getState() < 2 ? View.VISIBLE : View.GONE);
        mEnableCloudButton.setVisibility(mGateway.getState() < 3 ? View.VISIBLE : View.GONE);
        mBackupButton.setEnabled(mGateway.getState() >= 2);
        // A known revision, such as 4, is formatted into backup_revision; 0 shows no_backup.
        mBackupInfo.setText(mRevision > 0 ? getString(R.string.backup_revision, mRevision) : getString(R.string.no_backup));
    }

    /**
     * Each call builds a new non-cancelable dialog with a cancel button, and nothing here keeps a
     * reference to it.
     */
    private GatewayDialog newGatewayDialog() {
        GatewayDialog dialog = new GatewayDialog(this, mGateway.getName(), null, mGateway);
        dialog.setCancelable(false);
        dialog.addCancelButton(getString(R.string.cancel));
        return dialog;
    }

    private void backupDatabase() {
        try {
            // The place's database JSON is encrypted with the mesh id as key input and sent as the
            // next revision. For example, 3 is sent when revision 2 is known. Any exception is
            // only printed.
            byte[] dbBytes = SecurityUtils.aesEncrypt(MeshLibraryManager.getInstance().getMeshId(), mDBManager.getDataBaseAsJson());
            newGatewayDialog().backupDatabaseInGateway(dbBytes, mRevision + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(MeshSystemEvent event) {
        switch (event.what) {
            case GATEWAY_SETUP_POPUP_CLOSED:
                // Loads the gateway from the database again by its id and redraws, so a state
                // stored during setup shows on the buttons and label.
                mGateway = findGateway(mGateway.getDeviceID());
                updateViews();
                break;
            case GATEWAY_FILE_CREATED_POPUP_CLOSED:
                // After a file is created, the file info is requested again so the new revision
                // arrives through the FILE_INFO case.
                newGatewayDialog().getDatabaseFileInfoInGateway();
                break;
            case GATEWAY_FILE_INFO_POPUP_CLOSED:
                // The revision comes from the GatewayFileInfo parcel stored under
                // "GATEWAYFILEINFO".
                mRevision = ((GatewayFileInfo) event.data.getParcelable("GATEWAYFILEINFO")).revision;
                updateViews();
                break;
            case GATEWAY_FILE_NOT_FOUND_POPUP_CLOSED:
                // No file on the gateway resets the revision to 0, so the next backup is sent as
                // 1.
                mRevision = 0;
                updateViews();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow just closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        // Builds this activity's component from AppComponent and its module, then injects
        // mDBManager.
        DaggerDetailGatewayActivityComponent.builder()
                .appComponent(appComponent)
                .detailGatewayActivityModule(new DetailGatewayActivityModule(this))
                .build().inject(this);
    }
}

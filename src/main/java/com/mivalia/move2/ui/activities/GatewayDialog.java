/*
 * Runs a gateway's setup and its database backup and restore over the mesh REST channel, in a
 * dialog that shows progress text. Each public entry point sets the command, points the REST
 * channel at the gateway or the cloud, and sends one ConfigCloudApi request. The flow then moves
 * on in the bus handlers: each response starts the next request, in the order association,
 * authentication, tenant, site, and then, when the cloud is also wanted, tenant and site again in
 * the cloud. The tenant id is kept in the first Setting and the site id in the most recently used
 * Place, and both are read back before most steps. Results leave as MeshSystemEvents posted on
 * App.bus, followed by dismissing the dialog.
 */
package com.mivalia.move2.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.csr.ixteno.ConfigCloudApi;
import com.csr.ixteno.MeshService;
import com.csr.ixteno.data.Site;
import com.csr.ixteno.data.SiteInfo;
import com.csr.ixteno.data.Tenant;
import com.squareup.otto.Subscribe;
import com.mivalia.move2.App;
import com.mivalia.move2.R;
import com.mivalia.move2.api.Association;
import com.mivalia.move2.api.BluetoothChannel;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.api.RestChannel;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Controller;
import com.mivalia.move2.data.model.Gateway;
import com.mivalia.move2.data.model.Place;
import com.mivalia.move2.data.model.Setting;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.events.MeshSystemEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerGatewayDialogComponent;
import com.mivalia.move2.injector.modules.GatewayDialogModule;
import com.mivalia.move2.ui.fragments.Utils;
import com.mivalia.move2.ui.utils.ConnectionUtils;
import com.mivalia.move2.ui.utils.material.DialogMaterial;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Registers itself on App.bus in the constructor and unregisters when detached, so one instance
 * drives one flow for as long as it is on screen.
 */
public class GatewayDialog extends DialogMaterial {
    /**
     * Name under which the backup is created, queried and downloaded inside the tenant;
     * createBackupFile, getFileInfo and getFile must all use the same name.
     */
    public static final String DB_FILE_NAME = "csrmesh_db";
    public static final int GATEWAY_SELECTION_REQUEST = 14;
    /**
     * Top of the unsigned 16-bit range (2^16 - 1); getNextGatewayId hands out gateway device ids
     * downwards from here.
     */
    public final static int LAST_ID_IN_RANGE = 65535;
    private static final String TAG = "GatewayDialog";
    /**
     * Cleared in associationCompleted for both success and failure.
     */
    private boolean mAssociationInProgress = false; // Prevents starting a second association while one is running
    private TextView progressText = null;
    /**
     * Filled by TENANT_RESULTS during place recovery.
     */
    private Tenant mTenant = null;
    /**
     * Filled by SITE_RESULTS during place recovery; its first mesh id is compared with the local
     * mesh id.
     */
    private Site mSite = null;

    /**
     * Working copy of the tenant id. It is reloaded from the database before most steps and
     * overwritten by response events. Each switchRestTo* call passes the value held at that moment
     * to setRestChannelEnabled, so it must be loaded before switching whenever it matters.
     */
    private String mTenantId = null;
    /**
     * Working copy of the site id; follows the same rules as mTenantId.
     */
    private String mSiteId = null;
    private Gateway mGateway;
    private Activity mActivity;
    private Context mContext;
    /**
     * Reference to this dialog, so the anonymous Runnables can reach getButtonCancel.
     */
    private GatewayDialog mGatewayDialog;
    /**
     * Transaction id returned by Association.associateDevice; the cancel listener passes it to
     * BluetoothChannel.cancelTransaction.
     */
    private int mAssociationRequestId;
    /**
     * Decides how TENANT_CREATED, SITE_CREATED, TENANT_RESULTS and GATEWAY_FILE continue. The
     * backup and file-info calls never set it, so it can stay null there.
     */
    private Command mSelectedCommand;
    private Controller mController;

    @Inject
    DBManager mDBManager;
    /**
     * Last setup step reached. The cancel listener reads it, the ERROR handler compares its
     * ordinal and picks the wording of its error toasts from it, and it is null until a setup flow
     * starts.
     */
    private CloudSetupStep mCurrentCloudSetupStep;
    /**
     * Receives the result of ConnectionUtils.isInternetAvailable before the cloud tenant is
     * created.
     */
    Handler mIsInternetAvailableHandler;
    /**
     * Toast text shown when the internet check fails.
     */
    private String mInternetAvailableMessage;

    /**
     * Which flow the dialog is running; read in the event handlers.
     */
    public enum Command {
        ENABLE_GW,
        ENABLE_CLOUD,
        ENABLE_GW_AND_CLOUD,
        RECOVER_PLACE
    }

    /**
     * Declaration order matters: the ERROR handler treats every step whose ordinal is at most that
     * of ASSOCIATING_WITH_GATEWAY as an association failure. Inserting a constant before it
     * changes which errors abort the association.
     */
    public enum CloudSetupStep {
        GETTING_UUID,
        ASSOCIATING_WITH_GATEWAY,
        CREATING_CLOUD_TENANT,
        CREATING_CLOUD_SITE,
        CREATING_GATEWAY_TENANT,
        CREATING_GATEWAY_SITE,
        SETUP_COMPLETED
    }

    /**
     * Cancels the Bluetooth transaction only while the association step is current; at any other
     * step it just dismisses. If cancelTransaction throws IllegalArgumentException, the dialog
     * stays open and a "could not cancel" toast is shown instead.
     */
    public View.OnClickListener onClickCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean completed = false;
            try {
                if (mCurrentCloudSetupStep == CloudSetupStep.ASSOCIATING_WITH_GATEWAY) {
                    BluetoothChannel.cancelTransaction(mAssociationRequestId);
                }
                completed = true;
            } catch (IllegalArgumentException e) {
            }
            if (completed) {
                dismissPopup();
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.could_not_cancel), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Injection runs before anything touches mDBManager. Bus registration comes before any request
     * is sent, so no response is missed. The dialog shows itself at once, so callers construct it
     * and then call exactly one entry point.
     */
    public GatewayDialog(Activity context, String title, String message, Gateway selectedGateway) {
        super(context, title, message);
        mActivity = context;
        mContext = context;
        mGateway = selectedGateway;
        mGatewayDialog = this;

        App.get(mContext);
        initializeInjector(App.getAppComponent());
        // Paired with unregister in onDetachedFromWindow.
        App.bus.register(this);

        setOnCancelButtonClickListener(onClickCancelListener);

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.fragment_gateway_setup, null);

        progressText = (TextView) contentView.findViewById(R.id.progress_text);

        // A Handler created with no Looper argument binds to the Looper of the thread that builds
        // the dialog, so internet-check results are handled on that thread.
        mIsInternetAvailableHandler = new IsInternetAvailableHandler(this);

        setBodyView(contentView);

        show();
    }

    /**
     * Gateway only: the tenant is created on the gateway, TENANT_CREATED leads to createSite, and
     * SITE_CREATED closes with gateway state 2.
     */
    public void enableGateway() {
        mSelectedCommand = Command.ENABLE_GW;
        setUpRest();
        switchRestToGateway();
        createTenant();
    }

    /**
     * Cloud requires the tenant and site ids left by an earlier gateway setup. If either is null
     * or empty, the method falls back to the full flow without a ready Bluetooth channel, and
     * mSelectedCommand becomes ENABLE_GW_AND_CLOUD. Example: a stored tenant id but an empty site
     * id means the gateway tenant and site are created first, then the cloud ones.
     */
    public void enableCloud() {
        mSelectedCommand = Command.ENABLE_CLOUD;
        setUpRest();
        mTenantId = retrieveTenantIdFromDB();
        mSiteId = retrieveSiteIdFromDB();
        if ((mTenantId == null) || (mSiteId == null) || mTenantId.equals("") || mSiteId.equals("")) {
            enableGatewayAndCloud(false); // Tenant and site must first be set up in the gateway
        } else {
            switchRestToCloud();
            createTenant();
        }
    }

    /**
     * With bluetoothChannelReady true, the gateway is associated over Bluetooth first and REST is
     * authenticated if needed, which leads to tenant creation. With false, it starts directly at
     * the gateway tenant. In both cases SITE_CREATED later switches to the cloud.
     */
    public void enableGatewayAndCloud(boolean bluetoothChannelReady) {
        mSelectedCommand = Command.ENABLE_GW_AND_CLOUD;
        setUpRest();
        if (bluetoothChannelReady) {
            ensureBluetoothChannelSelected();
        } else {
            switchRestToGateway();
            createTenant();
        }
    }

    /**
     * setUpRest always aims the CONFIG parameters at the gateway. The switch then reapplies the
     * parameters for whichever mode is already active, so the backup goes to the gateway or to the
     * cloud depending on the current mode. The answer arrives as GATEWAY_FILE_CREATED.
     */
    public void backupDatabaseInGateway (byte[] dbBytes, int revNumber) {
        setUpRest();
        if (MeshLibraryManager.getInstance().getRestMode() == RestChannel.RestMode.GATEWAY) {
            switchRestToGateway();
        } else {
            switchRestToCloud();
        }
        createBackupFile (dbBytes, revNumber);
    }

    /**
     * Same mode handling as backupDatabaseInGateway; the answer arrives as GATEWAY_FILE_INFO, or
     * as ERROR with expected message 514.
     */
    public void getDatabaseFileInfoInGateway() {
        setUpRest();
        if (MeshLibraryManager.getInstance().getRestMode() == RestChannel.RestMode.GATEWAY) {
            switchRestToGateway();
        } else {
            switchRestToCloud();
        }
        getFileInfo();
    }

    /**
     * Same mode handling as backupDatabaseInGateway; the answer arrives as GATEWAY_FILE.
     */
    public void getDatabaseFileInGateway() {
        setUpRest();
        if (MeshLibraryManager.getInstance().getRestMode() == RestChannel.RestMode.GATEWAY) {
            switchRestToGateway();
        } else {
            switchRestToCloud();
        }
        getFile();
    }

    /**
     * Recovery chain: TENANT_RESULTS with one tenant leads to getSitesForRecovery, then
     * SITE_RESULTS with one matching site leads to getFile, and GATEWAY_FILE closes the selection
     * activity.
     */
    public void recoverPlaceFromGateway() {
        mSelectedCommand = GatewayDialog.Command.RECOVER_PLACE;
        setUpRest();
        switchRestToGateway(); // Get sites from gateway
        getTenantsForRecovery();
    }

    /**
     * Aims only the CONFIG component at the gateway over http and sets the cloud application code.
     * It does not change the REST mode; the switchRestTo* calls do that.
     */
    private void setUpRest() {
        RestChannel.setRestParameters(MeshService.ServerComponent.CONFIG, mGateway.getHost(), mGateway.getPort(), "/cgi-bin/csrmesh/config", "http"); // Direct communication with the gateway
        MeshLibraryManager.getInstance().setApplicationCode(RestChannel.getCloudAppcode(mContext));
    }

    /**
     * When the bridge is not ready, enabling the Bluetooth channel is only requested here. The
     * association resumes in the MeshSystemEvent handler on CHANNEL_READY, when the channel is
     * Bluetooth.
     */
    private void ensureBluetoothChannelSelected() {
        if (MeshLibraryManager.isBluetoothBridgeReady()) {
            associateWithGateway();
        } else {
            MeshLibraryManager.getInstance().setBluetoothChannelEnabled();
            updateProgressMessage(mContext.getString(R.string.cloud_setup_request_gateway_bridge));
        }
    }

    /**
     * The step is set before the guards, so a later cancel targets the association even if this
     * call returned early. The flag blocks a second association when CHANNEL_READY arrives again.
     * The gateway's UUID must be a valid UUID string, or UUID.fromString throws
     * IllegalArgumentException.
     */
    private void associateWithGateway() {
        mCurrentCloudSetupStep = CloudSetupStep.ASSOCIATING_WITH_GATEWAY;

        if (mAssociationInProgress) {
            return;
        }
        if (mGateway == null) {
            return;
        } else {
            mAssociationInProgress = true;
            updateProgressMessage(mContext.getString(R.string.cloud_setup_request_gateway_association));
            mAssociationRequestId = Association.associateDevice(MeshService.getDeviceHash31FromUuid(UUID.fromString(mGateway.getUuid())), 0L, false, getNextGatewayId());
        }
    }

    /**
     * Device ids count down from the top of the range, with 0 meaning no gateway is stored yet.
     * Example: newest id 65535 gives 65534, and newest 0 gives 65535.
     */
    private int getNextGatewayId() {
        int newestGatewayId = mDBManager.getNewestGatewayId();
        if (newestGatewayId != 0) {
            return newestGatewayId - 1;
        } else {
            return LAST_ID_IN_RANGE;
        }

    }

    /**
     * Called with true from DEVICE_ASSOCIATED and with false from the ERROR handler. On success
     * the gateway is marked associated and saved. Tenant creation follows at once if REST is
     * already authenticated; otherwise it follows from REST_AUTHENTICATED after authenticateRest.
     * On failure a toast is shown and the dialog is dismissed.
     */
    private void associationCompleted(boolean result) {
        mAssociationInProgress = false;
        if (result == true) {
            mGateway.setState(1); // Associated
            // Keeps the object returned by the database, so later saves update the same record.
            mGateway = mDBManager.createOrUpdateGateway(mGateway);
            if (MeshLibraryManager.getInstance().isRestAuthenticated()) {
                switchRestToGateway();
                createTenant();
            } else {
                switchRestToGatewayAuthentication();
                MeshLibraryManager.getInstance().authenticateRest(mGateway);
            }

        } else {
            Toast.makeText(mContext, mContext.getString(R.string.association_failed), Toast.LENGTH_SHORT).show();
            dismissPopup();
        }
    }

    private void checkForExistingTenants() {
        ConfigCloudApi.getTenants(ConfigCloudApi.QueryType.FIND_ALL, null, ConfigCloudApi.TenantState.ACTIVE, null, null, null);
    }

    /**
     * In gateway mode the request is sent at once, reusing a non-empty stored tenant id so that
     * gateway and cloud share it; an empty id lets the server assign one. In cloud mode creation
     * waits for IsInternetAvailableHandler. A 409 from either side turns into updateTenant,
     * followed by TENANT_UPDATED.
     */
    private void createTenant () {
        mTenantId = retrieveTenantIdFromDB();

        if (MeshLibraryManager.getInstance().getRestMode() == RestChannel.RestMode.GATEWAY) {
            mCurrentCloudSetupStep = CloudSetupStep.CREATING_GATEWAY_TENANT;
            updateProgressMessage(mContext.getString(R.string.cloud_setup_request_gateway_gateway_tenantsite));
            if (!mTenantId.equals("")) {
                ConfigCloudApi.createTenant(mTenantId, "tenantid_123", ConfigCloudApi.TenantState.ACTIVE);
            } else {
                ConfigCloudApi.createTenant("tenantid_123", ConfigCloudApi.TenantState.ACTIVE);
            }
        } else { // Cloud. The tenant is created once internet access is confirmed; the returned tenant id is saved.
            updateProgressMessage(mContext.getString(R.string.cloud_setup_request_gateway_cloud_tenantsite));
            mInternetAvailableMessage = mContext.getString(R.string.network_required_to_enable_cloud);
            ConnectionUtils.isInternetAvailable(mIsInternetAvailableHandler);
        }
    }

    /**
     * Gateway mode: the site lists only this gateway's UUID under the current mesh id and uses the
     * name of the latest place, reusing a non-empty stored site id. Cloud mode: it lists every
     * gateway of the place. More than one UUID means the cloud site already exists, so it is
     * updated; example: gateways A and B make a list of 2, so updateSite is called, and a lone
     * gateway gives 1, so createSite is called with the gateway's site id.
     */
    private void createSite() {
        mTenantId = retrieveTenantIdFromDB();
        mSiteId = retrieveSiteIdFromDB();

        if (MeshLibraryManager.getInstance().getRestMode() == RestChannel.RestMode.GATEWAY) {
            mCurrentCloudSetupStep = CloudSetupStep.CREATING_GATEWAY_SITE;
            List<SiteInfo> siteInfos = new ArrayList<>();
            List<String> deviceUUIDs = new ArrayList<>();
            deviceUUIDs.add(mGateway.getUuid());
            String meshId = MeshLibraryManager.getInstance().getMeshId();
            siteInfos.add(new SiteInfo(meshId, deviceUUIDs));
            String siteName = mDBManager.getPlace(Utils.getLatestPlaceIdUsed(mContext)).getName();
            if (!mSiteId.equals("")) {
                ConfigCloudApi.createSite(mTenantId, mSiteId, siteName, ConfigCloudApi.SiteState.ACTIVE, siteInfos);
            } else {
                ConfigCloudApi.createSite(mTenantId, siteName, ConfigCloudApi.SiteState.ACTIVE, siteInfos);
            }
        } else { // Cloud
            mCurrentCloudSetupStep = CloudSetupStep.CREATING_CLOUD_SITE;
            List<SiteInfo> siteInfos = new ArrayList<>();
            String meshId = MeshLibraryManager.getInstance().getMeshId();
            List<String> deviceUUIDs = getGatewaysUUIDs(mGateway.getUuid());
            siteInfos.add(new SiteInfo(meshId, deviceUUIDs));
            String siteName = mDBManager.getPlace(Utils.getLatestPlaceIdUsed(mContext)).getName();
            if (deviceUUIDs.size() > 1) {
                ConfigCloudApi.updateSite(mTenantId, mSiteId, siteName, ConfigCloudApi.SiteState.ACTIVE, siteInfos);
            } else {
                ConfigCloudApi.createSite(mTenantId, mSiteId, siteName, ConfigCloudApi.SiteState.ACTIVE, siteInfos);
            }
        }
    }

    /**
     * Gateways of the current place in database order, with the given UUID appended only if it is
     * absent. Example: place holds A and B; for B the result is [A, B], for C it is [A, B, C].
     */
    private List<String> getGatewaysUUIDs(String gatewayUuid) {
        List<String> deviceUUIDs = new ArrayList<>();
        for (Gateway g : mDBManager.getAllGatewaysFromCurrentPlace()) {
            deviceUUIDs.add(g.getUuid());
        }
        if (!deviceUUIDs.contains(gatewayUuid)) {
            deviceUUIDs.add(gatewayUuid);
        }
        return deviceUUIDs;
    }

    /**
     * Shared by success and error paths. It marks setup complete, saves the gateway, persists
     * whichever ids are non-null, and posts GATEWAY_SETUP_POPUP_CLOSED with the gateway's device
     * id before dismissing.
     */
    private void closeAfterAssociationCompletion() {
        mCurrentCloudSetupStep = CloudSetupStep.SETUP_COMPLETED;
        mGateway = mDBManager.createOrUpdateGateway(mGateway);
        if (mTenantId != null) {
            storeTenantId(mTenantId);
        }
        if (mSiteId != null) {
            storeSiteId(mSiteId);
        }
        Bundle data = new Bundle();
        // The id set by DEVICE_ASSOCIATED, or the one the gateway already carried.
        data.putInt("DeviceIdSrc", mGateway.getDeviceID());
        MeshSystemEvent event = new MeshSystemEvent(MeshSystemEvent.SystemEvent.GATEWAY_SETUP_POPUP_CLOSED, data);
        App.bus.post(event);
        dismissPopup();
    }


    /**
     * Answered by TENANT_RESULTS; the flow continues only when exactly one active tenant is
     * returned.
     */
    private void getTenantsForRecovery () {
        updateProgressMessage(mContext.getString(R.string.retrieving_tenants_from_gateway));
        ConfigCloudApi.getTenants(ConfigCloudApi.QueryType.FIND_ALL, null, ConfigCloudApi.TenantState.ACTIVE, null, null, null);
    }

    /**
     * Uses the mTenantId taken from the single tenant in TENANT_RESULTS.
     */
    private void getSitesForRecovery () {
        updateProgressMessage(mContext.getString(R.string.retrieving_sites_from_gateway));
        ConfigCloudApi.getSites(mTenantId, ConfigCloudApi.QueryType.FIND_ALL, null, ConfigCloudApi.SiteState.ACTIVE, null, null, null);
    }

    /**
     * Uploads the bytes under DB_FILE_NAME in the stored tenant, passing the byte count and
     * revision number as strings. An empty tenant id means no gateway has been enabled, so only a
     * toast is shown.
     */
    private void createBackupFile (byte [] dbBytes, int revNumber) {
        mTenantId = retrieveTenantIdFromDB();
        if (MeshLibraryManager.getInstance().getRestMode() == RestChannel.RestMode.GATEWAY) {
            updateProgressMessage(mContext.getString(R.string.backing_up_database_in_gateway));
        } else {
            updateProgressMessage(mContext.getString(R.string.backing_up_database_in_cloud));
        }
        if (!mTenantId.equals("")) {
            ConfigCloudApi.createFile(RestChannel.getCloudAppcode(mContext), String.valueOf(dbBytes.length), mTenantId, DB_FILE_NAME, true, String.valueOf(revNumber), null, dbBytes);
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.can_not_backup_without_gateway_enabled), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requires a stored tenant id. A 404 answer is turned into GATEWAY_FILE_NOT_FOUND_POPUP_CLOSED
     * in the ERROR handler.
     */
    private void getFileInfo () {
        mTenantId = retrieveTenantIdFromDB();
        if (MeshLibraryManager.getInstance().getRestMode() == RestChannel.RestMode.GATEWAY) {
            updateProgressMessage(mContext.getString(R.string.retrieving_database_from_gateway));
        } else {
            updateProgressMessage(mContext.getString(R.string.retrieving_database_from_cloud));
        }
        if (!mTenantId.equals("")) {
            ConfigCloudApi.getFileInfo(RestChannel.getCloudAppcode(mContext), mTenantId, DB_FILE_NAME);
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.can_not_retrieve_backup_without_gateway_enabled), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Used both directly and as the last step of recovery from SITE_RESULTS; answered by
     * GATEWAY_FILE.
     */
    private void getFile () {
        mTenantId = retrieveTenantIdFromDB();
        if (MeshLibraryManager.getInstance().getRestMode() == RestChannel.RestMode.GATEWAY) {
            updateProgressMessage(mContext.getString(R.string.retrieving_database_from_gateway));
        } else {
            updateProgressMessage(mContext.getString(R.string.retrieving_database_from_cloud));
        }
        if (!mTenantId.equals("")) {
            ConfigCloudApi.getFile(RestChannel.getCloudAppcode(mContext), mTenantId, DB_FILE_NAME);
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.can_not_retrieve_backup_without_gateway_enabled), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * State machine for REST and association responses. Each case picks the next request from
     * mSelectedCommand and the current REST mode, or ends the flow by posting a system event and
     * dismissing.
     */
    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        switch (event.what) {
            case TENANT_CREATED:
                switch (mSelectedCommand) {
                    case ENABLE_GW:
                    case ENABLE_CLOUD:
                    case ENABLE_GW_AND_CLOUD:
                        // Stores the server-assigned tenant id before the site step, since
                        // createSite reads it back from the database.
                        mTenantId = event.data.getString("TENANTID");
                        if (mTenantId != null) {
                            storeTenantId(mTenantId);
                        }
                        createSite();
                        break;
                    default:
                        break;
                }
                break;

            // The REST mode shows which side just created the site. In gateway mode the state is
            // set to 2, and ENABLE_GW finishes while ENABLE_GW_AND_CLOUD moves on to the cloud. In
            // cloud mode the state is set to 3 and setup finishes.
            case SITE_CREATED:
                mSiteId = event.data.getString("SITEID");
                if (mSiteId != null) {
                    storeSiteId(mSiteId);
                }
                if (MeshLibraryManager.getInstance().getRestMode() == RestChannel.RestMode.GATEWAY) {
                    mGateway.setState(2);
                    switch (mSelectedCommand) {
                        case ENABLE_GW:
                            Toast.makeText(mContext, mContext.getString(R.string.cloud_setup_request_gateway_ready), Toast.LENGTH_SHORT).show();
                            closeAfterAssociationCompletion();
                            break;
                        case ENABLE_GW_AND_CLOUD:
                            // Must come before createSite or createTenant, because both branch on
                            // the REST mode, and the switch hands the newly stored ids to the
                            // channel.
                            switchRestToCloud();
                            if (getGatewaysUUIDs(mGateway.getUuid()).size() > 1) {
                                createSite(); // There are more gateways in the place. Retrieving existing site id from DB
                            } else {
                                createTenant();
                            }
                            break;
                        default:
                            break;
                    }
                } else if (MeshLibraryManager.getInstance().getRestMode() == RestChannel.RestMode.CLOUD) {
                    mGateway.setState(3);
                    Toast.makeText(mContext, mContext.getString(R.string.cloud_setup_request_gateway_ready), Toast.LENGTH_SHORT).show();
                    closeAfterAssociationCompletion();
                }
                break;

            // Reached after a 409 on site creation or from the cloud update in createSite. It
            // finishes only in cloud mode; in gateway mode it just refreshes mSiteId.
            case SITE_UPDATED:
                mSiteId = ((Site) (event.data.getParcelable("SITEOBJECT"))).siteId;
                if (MeshLibraryManager.getInstance().getRestMode() == RestChannel.RestMode.CLOUD) {
                    mGateway.setState(3);
                    Toast.makeText(mContext, mContext.getString(R.string.cloud_setup_request_gateway_ready), Toast.LENGTH_SHORT).show();
                    closeAfterAssociationCompletion();
                }
                break;

            // Exactly one tenant is required. Any other count is only logged, and no further
            // request is sent.
            case TENANT_RESULTS:
                Tenant[] tenantList = (Tenant[])event.data.getParcelableArray("TENANTLIST");
                if (tenantList.length == 1) {
                    mTenant = tenantList[0];
                    mTenantId = mTenant.tenantId;
                    if (mSelectedCommand != null && mSelectedCommand.equals(Command.RECOVER_PLACE)) {
                        getSitesForRecovery();
                    }
                } else { // tenantList.length != 1
                    Log.e(TAG, mContext.getString(R.string.zero_or_more_tenants_found_in_gateway_when_deleting_it));
                }
                break;

            // Reached after updateTenant following a 409. It continues like TENANT_CREATED but
            // keeps the existing mTenantId.
            case TENANT_UPDATED:
                if (mTenantId != null) {
                    storeTenantId(mTenantId);
                }
                createSite();
                break;

            // The first mesh id of the single site must match the local mesh id. A mismatch shows
            // a toast and dismisses; a match persists both ids and downloads the backup.
            case SITE_RESULTS:
                Site[] siteList = (Site[])event.data.getParcelableArray("SITELIST");
                if (siteList.length == 1) {
                    mSite = siteList[0];
                    mSiteId = mSite.siteId;
                    if (!mSite.meshes.get(0).getMeshId().equals(MeshLibraryManager.getInstance().getMeshId())) {
                        Toast.makeText(mContext, mContext.getString(R.string.place_passphrase_not_matching), Toast.LENGTH_LONG).show();
                        dismissPopup();
                    } else {
                        if (mTenantId != null) {
                            storeTenantId(mTenantId);
                        }
                        if (mSiteId != null) {
                            storeSiteId(mSiteId);
                        }
                        getFile();
                    }
                } else {
                    Log.e(TAG, mContext.getString(R.string.zero_or_more_sites_found_in_gateway_when_deleting_it));
                }
                break;

            // The cancel button is enabled only while the association reports itself cancellable;
            // button changes run on the UI thread.
            case ASSOCIATION_PROGRESS:
                int progress = event.data.getInt("_ Association progress");
                if (event.data.getBoolean("_CANCELLABLE")) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (mGatewayDialog.getButtonCancel() != null) {
                                mGatewayDialog.getButtonCancel().setEnabled(true);
                            }
                        }
                    });
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (mGatewayDialog.getButtonCancel() != null) {
                                mGatewayDialog.getButtonCancel().setEnabled(false);
                            }
                        }
                    });
                }
                updateProgressMessage(mContext.getString(R.string.cloud_setup_request_gateway_association) + " " + progress + "%");
                break;

            // Copies the assigned device id, the UUID hash and the reset key into the gateway and
            // ties it to the latest place; associationCompleted then saves it.
            case DEVICE_ASSOCIATED:
                int deviceIdSrc = event.data.getInt("DeviceIdSrc");
                int UUIDHASH31 = event.data.getInt("UUIDHASH31");
                byte[] extraResetKey = event.data.getByteArray("EXTRA_RESET_KEY");
                mGateway.setDeviceID(deviceIdSrc);
                mGateway.setDeviceHash(UUIDHASH31);
                mGateway.setDhmKey(extraResetKey);
                mGateway.setPlaceID(Utils.getLatestPlaceIdUsed(mContext));
                associationCompleted(true);
                break;

            // For recovery, switches back to the Bluetooth channel and closes the selection
            // activity; the cast requires that activity to be a GatewaySelectionActivity. The file
            // data is forwarded unchanged in event.data.
            case GATEWAY_FILE:
                if (mSelectedCommand != null && mSelectedCommand.equals(Command.RECOVER_PLACE)) {
                    MeshLibraryManager.getInstance().setBluetoothChannelEnabled();
                    ((GatewaySelectionActivity)mActivity).closeActivityWithResult();
                }
                App.bus.post(new MeshSystemEvent(MeshSystemEvent.SystemEvent.GATEWAY_FILE_POPUP_CLOSED, event.data));
                dismissPopup();
                break;
            case GATEWAY_FILE_INFO:
                App.bus.post(new MeshSystemEvent(MeshSystemEvent.SystemEvent.GATEWAY_FILE_INFO_POPUP_CLOSED, event.data));
                dismissPopup();
                break;
            case GATEWAY_FILE_CREATED:
                App.bus.post(new MeshSystemEvent(MeshSystemEvent.SystemEvent.GATEWAY_FILE_CREATED_POPUP_CLOSED, event.data));
                dismissPopup();
                break;
            case GATEWAY_FILE_DELETED:
                App.bus.post(new MeshSystemEvent(MeshSystemEvent.SystemEvent.GATEWAY_FILE_DELETED_POPUP_CLOSED, event.data));
                dismissPopup();
                break;
            // _EXPECTEDMESSAGE names the request that failed. A 409 conflict turns tenant or site
            // creation into an update. After the switch, two checks apply to every request:
            // failures at or before the association step abort the association, and error code 520
            // shows a generic toast and closes.
            case ERROR:
            case TIMEOUT:
                int expectedMessage = event.data.getInt("_EXPECTEDMESSAGE");
                int errorCode = event.data.getInt("ERRORCODE");
                switch (expectedMessage) {
                    case 501: // Tenant creation
                        if (errorCode == 409) { // Tenant already exists
                            // Answered by TENANT_UPDATED, or by ERROR with expected message 504.
                            ConfigCloudApi.updateTenant(mTenantId, "tenantid_123", ConfigCloudApi.TenantState.ACTIVE);
                        } else {
                            // Only IsInternetAvailableHandler sets CREATING_CLOUD_TENANT, so the
                            // text reads "Cloud" only for tenant requests sent after the internet
                            // check.
                            logErrorWithToast("There was some error creating the tenant in the " + ((mCurrentCloudSetupStep == CloudSetupStep.CREATING_CLOUD_TENANT) ? "Cloud" : "Gateway") + ".");
                            closeAfterAssociationCompletion();
                        }
                        break;
                    case 504: // Tenant update
                        logErrorWithToast("There was an error updating the tenant. Please reset the Gateway.");
                        closeAfterAssociationCompletion();
                        break;
                    case 506: // Site creation
                        // The site list and ids are rebuilt from the database so the update covers
                        // every gateway of the place. The break skips
                        // closeAfterAssociationCompletion, so the flow continues at SITE_UPDATED.
                        if (errorCode == 409) { // Site already exists
                            List<SiteInfo> siteInfos = new ArrayList<>();
                            String meshId = MeshLibraryManager.getInstance().getMeshId();

                            siteInfos.add(new SiteInfo(meshId, getGatewaysUUIDs(mGateway.getUuid())));
                            String siteName = mDBManager.getPlace(Utils.getLatestPlaceIdUsed(mContext)).getName();
                            mTenantId = retrieveTenantIdFromDB();
                            mSiteId = retrieveSiteIdFromDB();

                            ConfigCloudApi.updateSite(mTenantId, mSiteId, siteName, ConfigCloudApi.SiteState.ACTIVE, siteInfos);
                            break;
                        } else {
                            logErrorWithToast("There was some error creating the site in the " + ((mCurrentCloudSetupStep == CloudSetupStep.CREATING_CLOUD_SITE) ? "Cloud" : "Gateway") + ".");
                        }
                        closeAfterAssociationCompletion();
                        break;
                    case 515:
                        Log.e(TAG, "Gateway file");
                        break;
                    case 514:
                        Log.e(TAG, "Gateway file info");
                        // 404 means no backup exists; the dialog is dismissed for any 514 error.
                        if (errorCode == 404) {
                            App.bus.post(new MeshSystemEvent(MeshSystemEvent.SystemEvent.GATEWAY_FILE_NOT_FOUND_POPUP_CLOSED));
                        }
                        dismissPopup();
                        break;
                    case 516:
                        Log.e(TAG, "Gateway file created");
                        break;
                    case 517:
                        Log.e(TAG, "Gateway file deleted");
                        break;

                    default:
                        break;
                }

                // Null during file operations, so they never reach associationCompleted. Example:
                // an error during CREATING_GATEWAY_TENANT (ordinal 4) is above
                // ASSOCIATING_WITH_GATEWAY (ordinal 1) and is skipped.
                if ((mCurrentCloudSetupStep != null) && (mCurrentCloudSetupStep.ordinal() <= CloudSetupStep.ASSOCIATING_WITH_GATEWAY.ordinal())) {
                    associationCompleted(false);
                }
                if (errorCode == 520) {
                    logErrorWithToast(mContext.getString(R.string.unknown_error) + errorCode + mContext.getString(R.string.expected_operation_message_id)+ expectedMessage);
                    closeAfterAssociationCompletion();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows the message to the user and writes the same text to the error log.
     */
    public void logErrorWithToast(String error) {
        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
        Log.e(TAG, error);
    }

    /**
     * CHANNEL_READY resumes an association requested by ensureBluetoothChannelSelected, only on
     * the Bluetooth channel. REST_AUTHENTICATED resumes after authenticateRest in
     * associationCompleted.
     */
    @Subscribe
    public void onEvent(MeshSystemEvent event) {
        switch (event.what) {
            case CHANNEL_READY:
                if (MeshLibraryManager.getInstance().getChannel() == MeshLibraryManager.MeshChannel.BLUETOOTH) {
                    associateWithGateway();
                }
                break;
            case REST_AUTHENTICATED:
                switchRestToGateway();
                createTenant();
                break;
            default:
                break;
        }
    }

    /**
     * Aims the AUTH component at the gateway's security path, in gateway mode, before
     * authenticateRest runs.
     */
    private void switchRestToGatewayAuthentication() {
        RestChannel.setRestParameters(MeshService.ServerComponent.AUTH, mGateway.getHost(), mGateway.getPort(), "/cgi-bin/csrmesh/security", "http");
        MeshLibraryManager.getInstance().setRestChannelEnabled(RestChannel.RestMode.GATEWAY, mTenantId, mSiteId);
    }

    /**
     * CONFIG over http to the gateway, enabled with the current mTenantId and mSiteId.
     */
    private void switchRestToGateway() {
        RestChannel.setRestParameters(MeshService.ServerComponent.CONFIG, mGateway.getHost(), mGateway.getPort(), "/cgi-bin/csrmesh/config", "http");
        MeshLibraryManager.getInstance().setRestChannelEnabled(RestChannel.RestMode.GATEWAY, mTenantId, mSiteId);
    }

    /**
     * CONFIG over https to the cloud host and port from RestChannel, at a different path from the
     * gateway's.
     */
    private void switchRestToCloud() {
        RestChannel.setRestParameters(MeshService.ServerComponent.CONFIG, RestChannel.getCloudHost(mContext), RestChannel.getCloudPort(mContext), "/csrmesh/config", "https");
        MeshLibraryManager.getInstance().setRestChannelEnabled(RestChannel.RestMode.CLOUD, mTenantId, mSiteId);
    }

    /**
     * Posts the text change to the UI thread, so it can be called from any thread.
     */
    private void updateProgressMessage(final String message) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                progressText.setText(message);
            }
        });
    }

    /**
     * Dismisses on the UI thread; detaching the window then unregisters the dialog from the bus.
     */
    public void dismissPopup() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                dismiss();
            }
        });
    }

    /**
     * The tenant id is stored once in the first Setting, unlike the site id, which is stored per
     * place.
     */
    private void storeTenantId (final String tenantId) {
        Setting setting = mDBManager.getFirstSetting();
        setting.setCloudTenantId(tenantId);
        mDBManager.createOrUpdateSetting(setting);
    }

    private String retrieveTenantIdFromDB() {
        return mDBManager.getFirstSetting().getCloudTenantId();
    }

    /**
     * Saved on the most recently used place, the same place retrieveSiteIdFromDB reads.
     */
    private void storeSiteId (final String siteId) {
        Place place = mDBManager.getPlace(Utils.getLatestPlaceIdUsed(mContext));
        place.setCloudSiteID(siteId);
        mDBManager.createOrUpdatePlace(place);
    }

    private String retrieveSiteIdFromDB() {
        return mDBManager.getPlace(Utils.getLatestPlaceIdUsed(mContext)).getCloudSiteID();
    }

    /**
     * Unregistering stops a dismissed dialog from reacting to later mesh events.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        App.bus.unregister(this);
    }

    /**
     * Initializes Dagger injection
     */
    protected void initializeInjector(AppComponent appComponent) {
        // Fills mDBManager; it must run before any database access, which is why the constructor
        // calls it first.
        DaggerGatewayDialogComponent
                .builder()
                .appComponent(appComponent)
                .gatewayDialogModule(new GatewayDialogModule(this))
                .build()
                .inject(this);
    }

    /**
     * Holds the dialog through a WeakReference, so a pending message alone does not keep the
     * dialog reachable.
     */
    private static class IsInternetAvailableHandler extends Handler {
        private final WeakReference<GatewayDialog> mParent;

        IsInternetAvailableHandler(GatewayDialog parent) {
            mParent = new WeakReference<>(parent);
        }

        @Override
        public void handleMessage(Message msg) {
            // Bundle.getBoolean returns false when the key is absent, so a missing flag counts as
            // no internet.
            boolean internetAvailable = msg.getData().getBoolean("internet_available");
            if (internetAvailable) {
                // The only place CREATING_CLOUD_TENANT is set. The tenant id is reloaded from the
                // database so that the cloud tenant uses the same id as the gateway tenant.
                mParent.get().mCurrentCloudSetupStep = CloudSetupStep.CREATING_CLOUD_TENANT;
                mParent.get().mTenantId = mParent.get().retrieveTenantIdFromDB();
                ConfigCloudApi.createTenant(mParent.get().mTenantId, "tenantid_123", ConfigCloudApi.TenantState.ACTIVE);
            } else {
                // Without internet the toast is shown and setup closes through
                // closeAfterAssociationCompletion, which still saves the gateway and any ids
                // already held.
                Toast.makeText(mParent.get().mContext, mParent.get().mInternetAvailableMessage, Toast.LENGTH_SHORT).show();
                mParent.get().closeAfterAssociationCompletion();
            }
        }
    }
}

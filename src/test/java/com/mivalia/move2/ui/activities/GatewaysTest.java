/*
 * Drives the gateway screens under Robolectric: picking a gateway to associate or to recover a
 * place, the list of associated gateways, and the detail screen's cloud and backup buttons. setUp
 * creates the place "Home" as the latest place used, starts the mesh library over Bluetooth with a
 * passphrase, and registers a FileRecorder on App.bus. Each test first seeds the config REST
 * stores through ConfigCloudApi (tenant, site, file). It then clicks through the activities and
 * checks the database rows, toasts, dialogs and activity results. The backup and recovery tests
 * decrypt the recorded gateway file with the mesh id to compare its content.
 */
package com.mivalia.move2.ui.activities;

import static com.mivalia.move2.ui.activities.MainScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.csr.ixteno.ConfigCloudApi;
import com.csr.ixteno.MeshService;
import com.csr.ixteno.data.SiteInfo;
import com.mivalia.move2.App;
import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.api.RestChannel;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Gateway;
import com.mivalia.move2.data.model.Place;
import com.mivalia.move2.data.model.Setting;
import com.mivalia.move2.data.model.listeners.LogLevel;
import com.mivalia.move2.events.MeshSystemEvent;
import com.mivalia.move2.ui.fragments.Utils;
import com.mivalia.move2.utils.SecurityUtils;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The gateway screens against the stand-in's simulated gateway (device 6) and its REST stores. */
@RunWith(RobolectricTestRunner.class)
public class GatewaysTest {

    /**
     * The gateway's UUID: enabledGateway stores it on the row, and recoversPlaceFromGateway lists
     * it in the site's SiteInfo so that the site belongs to this gateway.
     */
    private static final String UUID = "00000000-0000-4000-8000-000000000006";

    /** The last GATEWAY_FILE_POPUP_CLOSED, as ImportDBFragment hears it. */
    public static class FileRecorder {
        /**
         * Stays null until a GATEWAY_FILE_POPUP_CLOSED event arrives; each later one replaces it.
         */
        Bundle file;

        @Subscribe
        public void onEvent(MeshSystemEvent event) {
            // Other system events are ignored, so an earlier file is kept.
            if (event.what == MeshSystemEvent.SystemEvent.GATEWAY_FILE_POPUP_CLOSED) file = event.data;
        }
    }

    /**
     * Registered on App.bus in setUp and unregistered in tearDown, so each test's instance hears
     * only that test's events.
     */
    private final FileRecorder mFiles = new FileRecorder();
    private Context mApp;
    private DBManager mDBManager;
    private Place mPlace;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mDBManager = App.getAppComponent().getDBManager();
        mPlace = newPlace("Home");
        // Must run before any MeshLibraryManager.getInstance() call here or in the tests;
        // tearDown's onDestroy ends the instance.
        MeshLibraryManager.initInstance(mApp, MeshLibraryManager.MeshChannel.BLUETOOTH, LogLevel.NONE);
        MeshLibraryManager.getInstance().setNetworkPassPhrase("home");
        App.bus.register(mFiles);
        idle(1000); // the bridge connects
    }

    @After
    public void tearDown() {
        App.bus.unregister(mFiles);
        MeshLibraryManager.getInstance().onDestroy();
    }

    private Place newPlace(String name) {
        Place place = new Place();
        place.setName(name);
        // The place is stored first, so that the id recorded as latest used on the next line is
        // the stored place's id.
        mDBManager.createOrUpdatePlace(place);
        // Marking the place as latest used makes the "current place" queries in the tests return
        // this place's rows.
        Utils.setLatestPlaceIdUsed(mApp, place.getId());
        return place;
    }

    /** A gateway row of the current place, enabled on the stand-in's gateway as tenant t1 / site s1. */
    private Gateway enabledGateway(int state) {
        Gateway gateway = new Gateway();
        gateway.setUuid(UUID);
        gateway.setName("csrmeshgw");
        gateway.setHost("localhost");
        gateway.setPort("8080");
        gateway.setState(state);
        // 65535 is the id passed as EXTRA_GATEWAY to open the detail screen, and the id the list
        // test expects in the details intent.
        gateway.setDeviceID(65535);
        gateway.setPlaceID(mPlace.getId());
        Setting setting = mDBManager.getFirstSetting();
        // The tenant id goes into the first Setting, which the detail screen and the association
        // test read back.
        setting.setCloudTenantId("t1");
        mDBManager.createOrUpdateSetting(setting);
        // Points the config REST channel at the same host and port as the gateway row, before the
        // tenant is created through it.
        RestChannel.setRestParameters(MeshService.ServerComponent.CONFIG, "localhost", "8080", "", "http");
        ConfigCloudApi.createTenant("t1", "tenantid_123", ConfigCloudApi.TenantState.ACTIVE);
        // Gives the tenant creation time to complete before the row is saved.
        idle(100);
        return mDBManager.createOrUpdateGateway(gateway);
    }

    /** Opens the selection screen, waits for the gateway to be found, picks it and presses the button. */
    private GatewaySelectionActivity pickGateway(int type) {
        // The tests pass type 4 to associate a gateway and type 5 to recover a place from one.
        Intent intent = new Intent(mApp, GatewaySelectionActivity.class).putExtra("gateway_selection_type", type);
        GatewaySelectionActivity activity = Robolectric.buildActivity(GatewaySelectionActivity.class, intent).setup().get();
        idle(100);
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Exactly one gateway must have been found, shown with the subtitle host:port.
        assertEquals(1, list.getAdapter().getCount());
        TextView subtitle = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.subtitle);
        assertEquals("localhost:8080", subtitle.getText().toString());
        // Row 0 is selected before the button is pressed; a null view is enough for the click
        // listener.
        list.performItemClick(null, 0, 0);
        activity.findViewById(R.id.selectDevice).performClick();
        return activity;
    }

    /** Associate over Bluetooth, tenant and site on the gateway and in the cloud; a second time fails. */
    @Test
    public void associatesGatewayAndEnablesGatewayAndCloud() {
        GatewaySelectionActivity activity = pickGateway(4);
        // Association over the mesh and the cloud calls need this long to finish.
        idle(3000);
        Gateway gateway = mDBManager.getAllGatewaysFromCurrentPlace().get(0);
        // State 3 is the value the detail screen shows as gateway_states[3] once the cloud is
        // enabled.
        assertEquals(3, gateway.getState());
        assertEquals(GatewayDialog.LAST_ID_IN_RANGE, gateway.getDeviceID());
        assertNotEquals("", mDBManager.getFirstSetting().getCloudTenantId());
        assertNotEquals("", mDBManager.getPlace(mPlace.getId()).getCloudSiteID());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // On the second attempt the failure must leave one gateway row, a hidden dialog and an
        // open screen.
        activity = pickGateway(4);
        idle(3000); // the mesh answers TIMEOUT 0x66: the gateway is in the network already
        assertEquals(activity.getString(R.string.association_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(1, mDBManager.getAllGatewaysFromCurrentPlace().size());
    }

    /** The place's gateways with their state; a row opens its details; with none the first is looked for. */
    @Test
    public void listsGatewaysOrSelectsTheFirst() {
        // State 3 gives the title the primary_text colour checked below.
        enabledGateway(3);
        GatewaysAssociatedActivity activity = Robolectric.buildActivity(GatewaysAssociatedActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.mTitle);
        assertEquals("csrmeshgw", title.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.primary_text), title.getCurrentTextColor());
        // Clicking the row opens the details with the gateway's device id, 65535.
        list.performItemClick(null, 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailGatewayActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(65535, details.getIntExtra("EXTRA_GATEWAY", 0));

        newPlace("Office"); // no gateways (the list alone would close the screen)
        // With no gateway in the new place, creating the screen at once starts the selection with
        // type 4; the screen stays open while it waits.
        activity = Robolectric.buildActivity(GatewaysAssociatedActivity.class).setup().get();
        Intent selection = shadowOf(activity).getNextStartedActivity();
        assertEquals(GatewaySelectionActivity.class.getName(), selection.getComponent().getClassName());
        assertEquals(4, selection.getIntExtra("gateway_selection_type", 0));
        assertFalse(activity.isFinishing());
        // A cancelled selection result closes the list screen; idle(0) runs the work that the
        // result posts.
        shadowOf(activity).receiveResult(selection, Activity.RESULT_CANCELED, null);
        idle(0);
        assertTrue(activity.isFinishing());
    }

    /** Enabling the cloud; the backup goes up encrypted as the import decrypts it; the file info gives its revision. */
    @Test
    public void enablesCloudAndBacksUpDatabase() throws Exception {
        // State 2 is a gateway without the cloud enabled, so the enable button still shows.
        Gateway gateway = enabledGateway(2);
        Intent intent = new Intent(mApp, DetailGatewayActivity.class).putExtra("EXTRA_GATEWAY", 65535);
        DetailGatewayActivity activity = Robolectric.buildActivity(DetailGatewayActivity.class, intent).setup().get();
        idle(100);
        TextView info = (TextView) activity.findViewById(R.id.backupInfo);
        assertEquals(activity.getString(R.string.no_backup), info.getText().toString());

        // Enabling the cloud moves the state text to gateway_states[3] and hides the button.
        activity.findViewById(R.id.enableCloudButton).performClick();
        idle(500);
        TextView state = (TextView) activity.findViewById(R.id.gatewayState);
        assertEquals(activity.getResources().getStringArray(R.array.gateway_states)[3], state.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.enableCloudButton).getVisibility());

        // Each backup raises the revision by one: the first gives 1, the second gives 2.
        activity.findViewById(R.id.backupButton).performClick();
        idle(200);
        assertEquals(activity.getString(R.string.backup_revision, 1), info.getText().toString());
        activity.findViewById(R.id.backupButton).performClick();
        idle(200);
        assertEquals(activity.getString(R.string.backup_revision, 2), info.getText().toString());

        // getDatabaseFileInGateway ends with GATEWAY_FILE_POPUP_CLOSED, which mFiles records.
        new GatewayDialog(activity, "", null, gateway).getDatabaseFileInGateway(); // as ImportDBFragment
        idle(100);
        String meshId = MeshLibraryManager.getInstance().getMeshId();
        // Decrypting with the mesh id gives back the current database JSON, so the backup is
        // encrypted with that id as the key.
        assertEquals(mDBManager.getDataBaseAsJson(), SecurityUtils.aesDecrypt(meshId, mFiles.file.getByteArray("GATEWAYFILE")));
    }

    /** Tenant, site (same mesh id only) and file from the gateway; the file goes to the import. */
    @Test
    public void recoversPlaceFromGateway() throws Exception {
        // The mesh id of the library started in setUp; it is the AES key for the file seeded
        // below.
        String meshId = MeshLibraryManager.getInstance().getMeshId();
        // A minimal database with empty device, area and gateway lists.
        String json = "{\"devices\":[],\"areas\":[],\"gateways\":[]}";
        RestChannel.setRestParameters(MeshService.ServerComponent.CONFIG, "localhost", "8080", "", "http");
        ConfigCloudApi.createTenant("t1", "tenantid_123", ConfigCloudApi.TenantState.ACTIVE);
        // The site first names a different mesh, so the first recovery is refused.
        ConfigCloudApi.createSite("t1", "s1", "Home", ConfigCloudApi.SiteState.ACTIVE,
                Collections.singletonList(new SiteInfo("another mesh", Collections.singletonList(UUID))));
        ConfigCloudApi.createFile(RestChannel.getCloudAppcode(mApp), "0", "t1", GatewayDialog.DB_FILE_NAME, true, "1", null,
                SecurityUtils.aesEncrypt(meshId, json));
        idle(100);

        GatewaySelectionActivity activity = pickGateway(5);
        idle(500);
        // The mismatch is shown as place_passphrase_not_matching, and the screen stays open for
        // another try.
        assertEquals(activity.getString(R.string.place_passphrase_not_matching), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // With the site now naming this phone's mesh id, the recovery goes through.
        ConfigCloudApi.updateSite("t1", "s1", "Home", ConfigCloudApi.SiteState.ACTIVE,
                Collections.singletonList(new SiteInfo(meshId, Collections.singletonList(UUID))));
        activity = pickGateway(5);
        idle(500);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The recorded file decrypts to the JSON seeded in the cloud; the tenant and site ids are
        // stored on the setting and the place, and the channel stays Bluetooth.
        assertEquals(json, SecurityUtils.aesDecrypt(meshId, mFiles.file.getByteArray("GATEWAYFILE")));
        assertEquals("t1", mDBManager.getFirstSetting().getCloudTenantId());
        assertEquals("s1", mDBManager.getPlace(mPlace.getId()).getCloudSiteID());
        assertEquals(MeshLibraryManager.MeshChannel.BLUETOOTH, MeshLibraryManager.getInstance().getChannel());
    }
}

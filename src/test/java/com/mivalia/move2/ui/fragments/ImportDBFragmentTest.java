/*
 * Each test builds the place "Home" in the database, keeps its JSON from exportedHome and then
 * makes a second place current, so an import must overwrite what the screen shows. It then opens
 * the section with openSection and feeds the JSON back by one route: a zip chosen in the file
 * picker, a backup fetched from the gateway over REST, a recovery through the gateway selection
 * screen, or a compressed stream arriving from the mesh. Every route ends in confirm, which
 * accepts the replace prompt and waits for the import thread, and in assertHomeImported, which
 * reads the result back from the lists and the database. The shared mController and mActivity are
 * set in openSection and closed in tearDown, so all six tests call openSection.
 */
package com.mivalia.move2.ui.fragments;

import static com.mivalia.move2.ui.activities.MainScreen.close;
import static com.mivalia.move2.ui.activities.MainScreen.db;
import static com.mivalia.move2.ui.activities.MainScreen.idle;
import static com.mivalia.move2.ui.activities.MainScreen.nextScreen;
import static com.mivalia.move2.ui.activities.MainScreen.place;
import static com.mivalia.move2.ui.activities.MainScreen.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipDescription;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.csr.ixteno.ConfigCloudApi;
import com.csr.ixteno.MeshService;
import com.csr.ixteno.data.SiteInfo;
import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.api.RestChannel;
import com.mivalia.move2.data.model.Area;
import com.mivalia.move2.data.model.Gateway;
import com.mivalia.move2.data.model.Place;
import com.mivalia.move2.data.model.Setting;
import com.mivalia.move2.data.model.devices.AppearanceDevice;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceFactory;
import com.mivalia.move2.ui.activities.GatewayDialog;
import com.mivalia.move2.ui.activities.GatewaySelectionActivity;
import com.mivalia.move2.ui.activities.MainActivity;
import com.mivalia.move2.utils.SecurityUtils;
import com.mivalia.move2.utils.ZipUtils;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The Import database section of the drawer: from a file, from the gateway over REST and over the mesh. */
@RunWith(RobolectricTestRunner.class)
public class ImportDBFragmentTest {

    /**
     * Given to every gateway that gateway() stores, and listed as the site's gateway in
     * recoversFromAGatewayWhenNoneIsSelected, so the site names a gateway the database already
     * holds.
     */
    private static final String GATEWAY = "00000000-0000-4000-8000-000000000006";
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    /**
     * close idles 2500 ms before destroying the activity, so a command still in flight can finish
     * first.
     */
    @After
    public void tearDown() {
        close(mController);
    }

    /**
     * Host and port are the same localhost:8080 that backUp gives the REST CONFIG component. The
     * record that createOrUpdateGateway returns is passed back to the caller.
     */
    private static Gateway gateway(Place place, String name) {
        Gateway gateway = new Gateway();
        gateway.setUuid(GATEWAY);
        gateway.setName(name);
        gateway.setHost("localhost");
        gateway.setPort("8080");
        gateway.setState(2);
        gateway.setDeviceID(65535);
        gateway.setPlaceID(place.getId());
        return db().createOrUpdateGateway(gateway);
    }

    /** The JSON the app makes of the place "Home" (two devices, an area, a gateway); then this phone's place, same network, is current. */
    private static String exportedHome() {
        // place() makes "Home" current only while no place id has been stored yet, which holds at
        // the start of each test.
        Place home = place("Home", "home");
        for (String name : new String[]{"Desk light", "Hall light"}) {
            Device device = DeviceFactory.getDevice(AppearanceDevice.LIGHT_APPEARANCE);
            device.setAppearance(AppearanceDevice.LIGHT_APPEARANCE);
            device.setName(name);
            device.setPlaceID(home.getId());
            db().createOrUpdateDevice(device);
        }
        Area area = new Area();
        // The area's id and its AreaID both take the next free value from getNewAreaId.
        area.setId(db().getNewAreaId());
        area.setAreaID(area.getId());
        area.setName("Kitchen");
        area.setPlaceID(home.getId());
        db().createOrUpdateArea(area);
        gateway(home, "csrmeshgw");
        // The JSON is taken before the phone's place is created, so that place is not part of it.
        String json = db().getDataBaseAsJson();
        // This second place() call cannot make itself current, because "Home" already is, so it is
        // made current here. It shares Home's passphrase.
        Utils.setLatestPlaceIdUsed(RuntimeEnvironment.getApplication(), place("This phone", "home").getId());
        return json;
    }

    private void openSection() {
        mController = start();
        mActivity = mController.get();
        MeshLibraryManager.getInstance().restartBonjour(); // the gateway answers on the LAN
        idle(100);
        // Row 5 of the drawer's static list opens the section. importsTheBackupFromTheGateway
        // clicks it again after changing the channel, which builds the section afresh.
        shadowOf((ListView) mActivity.findViewById(R.id.listStatic)).performItemClick(5);
        idle(100);
    }

    /** Yes to replacing the database; the import runs on its own thread. */
    private void confirm() throws InterruptedException {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String done = mActivity.getString(R.string.db_imported);
        // The loop runs at most 500 rounds of 10 ms of real sleep, about 5 s in all. idle(0) runs
        // whatever the import thread has posted to the main looper; without it the toast would
        // never appear. If the toast still has not appeared, the loop simply ends and the later
        // assertions fail.
        for (int i = 0; i < 500 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            idle(0);
        }
    }

    /**
     * getChildCount counts only the rows laid out after the tab is shown, not every item in the
     * adapter. Tab 0 lists devices and tab 1 lists areas.
     */
    private List<String> rows(int tab, int list, int text) {
        ((TabLayout) mActivity.findViewById(R.id.tab_layout_main_view)).getTabAt(tab).select();
        idle(100);
        RecyclerView rows = (RecyclerView) mActivity.findViewById(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(text)).getText().toString());
        }
        return texts;
    }

    private void assertHomeImported() {
        assertEquals(Arrays.asList("Desk light", "Hall light"), rows(0, R.id.rv_devices_list, R.id.name));
        assertEquals(Arrays.asList("Kitchen"), rows(1, R.id.rv_areas_list, R.id.area_name));
        // Only the first gateway of the current place is checked. In
        // importsTheBackupFromTheGateway that place first held "gateway of this phone", so finding
        // "csrmeshgw" here shows the import replaced it.
        assertEquals("csrmeshgw", db().getAllGatewaysFromCurrentPlace().get(0).getName());
    }

    /** The user picks a zip file with the given entries; the toast shown. */
    private String pick(String password, String... entries) throws Exception {
        return pick(false, password, entries);
    }

    /** As above; the picker answers with a content address of the file when asked to. */
    private String pick(boolean content, String password, String... entries) throws Exception {
        // The empty temporary file is deleted at once, so only its unique name is kept and zip4j
        // writes a new archive at that path.
        File zip = File.createTempFile("db_", ".zip", RuntimeEnvironment.getApplication().getFilesDir());
        zip.delete();
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.AES);
        // Entries are named csrmesh_db0.json, csrmesh_db1.json and so on, each AES-encrypted with
        // the password. importsAZipFileOpenedWithTheMeshId expects a zip with two entries to be
        // refused just as a wrong password is.
        for (int i = 0; i < entries.length; i++) {
            parameters.setFileNameInZip("csrmesh_db" + i + ".json");
            new ZipFile(zip, password.toCharArray()).addStream(new ByteArrayInputStream(entries[i].getBytes("UTF-8")), parameters);
        }
        mActivity.findViewById(R.id.importFromFileButton).performClick();
        ShadowActivity.IntentForResult picker;
        // Started activities are skipped until one has ACTION_GET_CONTENT. If none does, picker
        // becomes null and the loop throws.
        do {
            picker = shadowOf(mActivity).getNextStartedActivityForResult();
        } while (!Intent.ACTION_GET_CONTENT.equals(picker.intent.getAction()));
        // The picker offers zip files.
        assertTrue(ClipDescription.compareMimeTypes("application/zip", picker.intent.getType()));
        Uri uri = Uri.fromFile(zip);
        if (content) {
            // Every column the cursor is asked for reads "Home backup.zip", so the app can learn a
            // .zip name even though this address has no extension. close is left empty so the
            // cursor can be queried more than once.
            uri = Uri.parse("content://com.android.providers.downloads.documents/document/msf%3A42");
            shadowOf(mActivity.getContentResolver()).registerInputStream(uri, new FileInputStream(zip));
            shadowOf(mActivity.getContentResolver()).setCursor(uri, new BaseCursor() {
                @Override
                public boolean moveToFirst() {
                    return true;
                }

                @Override
                public String getString(int column) {
                    return "Home backup.zip";
                }

                @Override
                public void close() {
                }
            });
        }
        // The result is routed through the picker's own intent, which carries its request code.
        shadowOf(mActivity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle(100);
        // On success no new toast may appear, so the value returned can be an earlier toast;
        // callers ignore it in that case.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void importsAZipFileOpenedWithTheMeshId() throws Exception {
        String json = exportedHome();
        openSection();
        String meshId = MeshLibraryManager.getInstance().getMeshId();
        String cannotOpen = mActivity.getString(R.string.error_opening_file);
        // Both the zip with two entries and the zip with the wrong password must produce the same
        // error_opening_file toast.
        assertEquals(cannotOpen, pick(meshId, json, json));
        assertEquals(cannotOpen, pick("wrong password", json));
        pick(meshId, json);
        confirm();
        assertHomeImported();
    }

    @Test
    public void importsAZipFileThePickerGivesAsContent() throws Exception {
        String json = exportedHome();
        openSection();
        pick(true, MeshLibraryManager.getInstance().getMeshId(), json);
        confirm();
        assertHomeImported();
    }

    @Test
    public void importsTheBackupFromTheGateway() throws Exception {
        String json = exportedHome();
        // "This phone" is the current place, so the gateway stored next becomes the selected
        // gateway of this phone.
        Place phone = db().getPlace(Utils.getLatestPlaceIdUsed(RuntimeEnvironment.getApplication()));
        Gateway selected = gateway(phone, "gateway of this phone");
        Setting setting = db().getFirstSetting();
        setting.setCloudTenantId("t1");
        db().createOrUpdateSetting(setting);
        openSection();
        // Over Bluetooth the button is hidden, and the bridge coming back starts no gateway association.
        assertEquals(View.GONE, mActivity.findViewById(R.id.importFromCloudButton).getVisibility());
        MeshLibraryManager.getInstance().setBluetoothChannelEnabled();
        // The 2000 ms give a Bluetooth bridge time to return. An unchanged gateway state then
        // shows that no association was started.
        idle(2000);
        assertEquals(selected.getState(), db().getAllGatewaysFromCurrentPlace().get(0).getState());

        backUp(json);
        // REST mode uses tenant t1, the same tenant written to the settings above and used for the
        // backup.
        MeshLibraryManager.getInstance().setRestChannelEnabled(RestChannel.RestMode.GATEWAY, "t1", null);
        idle(100);
        shadowOf((ListView) mActivity.findViewById(R.id.listStatic)).performItemClick(5);
        idle(100);
        TextView button = (TextView) mActivity.findViewById(R.id.importFromCloudButton);
        assertEquals("Import database from gateway", button.getText().toString());
        button.performClick();
        idle(200);
        confirm();
        assertHomeImported();
    }

    /** The gateway keeps the backup of tenant t1 as the gateway details screen sends it; the mesh id. */
    private String backUp(String json) throws Exception {
        String meshId = MeshLibraryManager.getInstance().getMeshId();
        RestChannel.setRestParameters(MeshService.ServerComponent.CONFIG, "localhost", "8080", "", "http");
        ConfigCloudApi.createTenant("t1", "tenantid_123", ConfigCloudApi.TenantState.ACTIVE);
        byte[] backup = SecurityUtils.aesEncrypt(meshId, json);
        ConfigCloudApi.createFile(RestChannel.getCloudAppcode(mActivity), String.valueOf(backup.length), "t1",
                GatewayDialog.DB_FILE_NAME, true, "1", null, backup);
        return meshId;
    }

    @Test
    public void recoversFromAGatewayWhenNoneIsSelected() throws Exception {
        String json = exportedHome();
        // The only gateway belongs to "Home", not to the current place, which is the case this
        // test needs: no gateway is selected.
        openSection();
        ConfigCloudApi.createSite("t1", "s1", "Home", ConfigCloudApi.SiteState.ACTIVE,
                Collections.singletonList(new SiteInfo(backUp(json), Collections.singletonList(GATEWAY))));
        idle(100);
        TextView button = (TextView) mActivity.findViewById(R.id.importFromCloudButton);
        assertEquals(mActivity.getString(R.string.recovery_from_gateway), button.getText().toString());
        button.performClick();
        Intent selection = nextScreen(mActivity).intent;
        // The selection screen must be opened with type 5. The default of 0 makes a missing extra
        // fail this check.
        assertEquals(5, selection.getIntExtra("gateway_selection_type", 0));
        // The main screen is paused and stopped, as when the selection screen covers it, and
        // restarted only after the result has been delivered.
        mController.pause().stop();
        ActivityController<GatewaySelectionActivity> screen = Robolectric.buildActivity(GatewaySelectionActivity.class, selection).setup();
        idle(100);
        ((ListView) screen.get().findViewById(R.id.list)).performItemClick(null, 0, 0);
        screen.get().findViewById(R.id.selectDevice).performClick();
        idle(500);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // The result has no data, because the selection is kept by the selection screen itself.
        shadowOf(mActivity).receiveResult(selection, Activity.RESULT_OK, null);
        mController.restart().resume();
        confirm();
        assertHomeImported();
    }

    @Test
    public void receivesADatabaseSentOverTheMesh() throws Exception {
        String json = exportedHome();
        openSection();
        // 0x8002 is a device address, mesh device number 2 counting from 0x8000. The payload is
        // gzip-compressed JSON, the form ZipUtils.decompress reads.
        MeshService.simulateIncomingStream(0x8002, ZipUtils.compress(json));
        idle(200);
        List<String> shown = new ArrayList<>();
        // Texts are gathered from every shown dialog, so the title and the receiving message are
        // found whichever dialog holds them.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) shown.addAll(texts(dialog.getWindow().getDecorView()));
        assertTrue(shown.containsAll(Arrays.asList(
                mActivity.getString(R.string.importing_database), mActivity.getString(R.string.importing_database_receiving))));
        confirm();
        assertHomeImported();
    }

    @Test
    public void aSecondDatabaseSentOverTheMeshIsReadOnItsOwn() throws Exception {
        String json = exportedHome();
        openSection();
        // The first stream holds a JSON with an empty device list and is declined with the
        // negative button.
        MeshService.simulateIncomingStream(0x8002, ZipUtils.compress("{\"devices\":[]}"));
        idle(200);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MeshService.simulateIncomingStream(0x8002, ZipUtils.compress(json));
        idle(200);
        // Declining the first stream must leave nothing that changes the second, so exactly Home's
        // rows are expected.
        confirm();
        assertHomeImported();
    }

    /**
     * Walks the view tree depth first, listing a view's own text before its children's. Any
     * TextView subclass, such as a Button, is included.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}

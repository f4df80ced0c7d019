/*
 * Checks that a place shared over the mesh is joined under the name typed in and is kept as
 * imported. ownersPlace stores an owner's place with one device and one area, then builds the
 * payload as OWNER_KEY followed by the compressed database JSON. The test starts the mesh library,
 * opens JoiningPlaceActivity and feeds two streams from device 0x8002. A malformed stream must be
 * rejected without adding a place. The owner's payload must create a second place that holds the
 * owner's key, device and area.
 */
package com.mivalia.move2.ui.activities;

import static com.mivalia.move2.ui.activities.MainScreen.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.csr.ixteno.MeshService;
import com.mivalia.move2.App;
import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Area;
import com.mivalia.move2.data.model.Place;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.UnknownDevice;
import com.mivalia.move2.data.model.listeners.LogLevel;
import com.mivalia.move2.ui.fragments.Utils;
import com.mivalia.move2.utils.ZipUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JoiningPlaceActivityTest {

    /**
     * 16 bytes that head the payload; the joined place's network key must equal them.
     */
    private static final byte[] OWNER_KEY = "owner network 16".getBytes();

    @After
    public void tearDown() {
        MeshLibraryManager.getInstance().onDestroy();
    }

    /** The owner's place with a device and an area, shared as the owner's phone sends it. */
    private static byte[] ownersPlace(Context context, DBManager dbManager) throws Exception {
        Place owner = new Place();
        owner.setName("Owner's home");
        owner.setPassphrase("owner secret");
        dbManager.createOrUpdatePlace(owner);
        Utils.setLatestPlaceIdUsed(context, owner.getId());
        Device device = new UnknownDevice();
        device.setDeviceID(0x8001);
        device.setName("Kitchen blind");
        device.setPlaceID(owner.getId());
        dbManager.createOrUpdateDevice(device);
        Area area = new Area();
        area.setId(dbManager.getNewAreaId());
        // The area's areaID repeats the id from getNewAreaId.
        area.setAreaID(area.getId());
        area.setName("Kitchen");
        area.setPlaceID(owner.getId());
        dbManager.createOrUpdateArea(area);
        // The layout is the raw key bytes first, then the zipped JSON, with no separator or length
        // field.
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.write(OWNER_KEY);
        payload.write(ZipUtils.compress(dbManager.getDataBaseAsJson()));
        return payload.toByteArray();
    }

    @Test
    public void aSharedPlaceIsJoinedFromItsOwnerAndKeptAsImported() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DBManager dbManager = App.getAppComponent().getDBManager();
        byte[] shared = ownersPlace(app, dbManager);
        MeshLibraryManager.initInstance(app, MeshLibraryManager.MeshChannel.BLUETOOTH, LogLevel.NONE);
        // Lets the bridge connect before the screen opens.
        idle(1000);

        JoiningPlaceActivity activity = Robolectric.buildActivity(JoiningPlaceActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.name)).setText("Grandma's");
        // A three-byte stream is refused: place_join_error is shown, no place is added and the
        // screen stays open.
        MeshService.simulateIncomingStream(0x8002, new byte[]{1, 2, 3});
        idle(500);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.place_join_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, dbManager.getAllPlacesList().size());

        // The owner's payload finishes the join with RESULT_OK and adds a second place.
        MeshService.simulateIncomingStream(0x8002, shared);
        idle(500);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<Place> places = dbManager.getAllPlacesList();
        assertEquals(2, places.size());
        // The owner's place was stored first, so the joined place is at index 1.
        Place joined = places.get(1);
        assertEquals("Grandma's", joined.getName());
        // The joined place is kept with passphrase "imported" and not the owner's secret.
        assertEquals("imported", joined.getPassphrase());
        assertArrayEquals(OWNER_KEY, joined.getNetworkKey());

        // The joined place is made the latest place used before its devices and areas are read.
        Utils.setLatestPlaceIdUsed(app, joined.getId());
        List<Device> devices = dbManager.getAllDevicesList();
        assertEquals(1, devices.size());
        assertEquals("Kitchen blind", devices.get(0).getName());
        // The device keeps the owner's name and its id, 0x8001.
        assertEquals(0x8001, devices.get(0).getDeviceID());
        assertEquals("Kitchen", dbManager.getAllAreaList().get(0).getName());
    }
}

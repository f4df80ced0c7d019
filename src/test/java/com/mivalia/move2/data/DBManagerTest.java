/*
 * Checks the database layer through the DBManager and DeviceManager taken from the app component,
 * under Robolectric. setUp stores a place "Home" and makes it the latest place used; every helper
 * stamps its rows with that place's id, so queries scoped to the current place read them back.
 * Tests store devices, areas, events, gateways and a controller, then assert what comes back: the
 * device subclass, groups, keys, the ids handed out, and an export to JSON imported into a second
 * place. The checks on first ids (area 1, newest gateway 0) expect each test to start from an
 * empty database.
 */
package com.mivalia.move2.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mivalia.move2.App;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Area;
import com.mivalia.move2.data.model.Controller;
import com.mivalia.move2.data.model.Gateway;
import com.mivalia.move2.data.model.Place;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.devices.MoveDevice;
import com.mivalia.move2.data.model.devices.MoveDeviceConstants;
import com.mivalia.move2.data.model.devices.UnknownDevice;
import com.mivalia.move2.data.model.events.DeviceEvent;
import com.mivalia.move2.data.model.events.Event;
import com.mivalia.move2.ui.fragments.Utils;
import com.mivalia.move2.utils.ZipUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    private DBManager mDBManager;
    private DeviceManager mDeviceManager;
    /**
     * The place all helpers write into; setUp makes it the current place.
     */
    private Place mPlace;

    @Before
    public void setUp() {
        mDBManager = App.getAppComponent().getDBManager();
        mDeviceManager = App.getAppComponent().getDeviceManager();
        mPlace = newPlace("Home");
        // Queries such as getDevicesInArea and getArea follow this setting; the JSON test switches
        // it to the second place and back to show the two places' rows stay apart.
        Utils.setLatestPlaceIdUsed(RuntimeEnvironment.getApplication(), mPlace.getId());
    }

    /**
     * Stores a place with a fixed three-byte network key; callers then read its id off the same
     * object.
     */
    private Place newPlace(String name) {
        Place place = new Place();
        place.setName(name);
        place.setNetworkKey(new byte[]{1, 2, 3});
        mDBManager.createOrUpdatePlace(place);
        return place;
    }

    /** A Move device found by NewDeviceActivity: stored first unknown, then with its appearance. */
    private Device newMoveDevice(int meshId, int group) {
        // Saved first as an UnknownDevice with no appearance; the first test checks that the
        // second save, with MOVE_1_APPEARANCE, makes it read back as a MoveDevice.
        Device device = new UnknownDevice();
        device.setDeviceID(meshId);
        device.setName("Move " + meshId);
        device.setPlaceID(mPlace.getId());
        // From here on the helper works on the object this save returns, not the one built above.
        device = mDeviceManager.createOrUpdateDevice(device, true);
        device.setAppearance(MoveDeviceConstants.MOVE_1_APPEARANCE);
        device.setDmKey(new byte[]{9, 8});
        device.setAuthCode(0x1234567890L);
        device.setNumGroups(4);
        // With 4 group slots, putting the group in slot 2 gives a groups list of [0, 0, group, 0];
        // for group 3 that is [0, 0, 3, 0].
        device.setGroup(2, group);
        return mDeviceManager.createOrUpdateDevice(device, true);
    }

    /**
     * Takes the next free area id and uses it as the mesh group id too, so for the first area both
     * are 1.
     */
    private Area newArea(String name) {
        Area area = new Area();
        area.setId(mDBManager.getNewAreaId());
        area.setAreaID(area.getId());
        area.setName(name);
        area.setPlaceID(mPlace.getId());
        mDBManager.createOrUpdateArea(area);
        return area;
    }

    /**
     * The gateway's mesh device id, 65535, is what newestGatewayIdAndTheIdsInUse expects back from
     * getNewestGatewayId.
     */
    private Gateway newGateway() {
        Gateway gateway = new Gateway();
        gateway.setUuid("0000FEF1-0000-1000-8000-00805F9B34FB");
        gateway.setHost("gateway.local");
        gateway.setPort("8080");
        gateway.setDeviceID(65535);
        gateway.setDhmKey(new byte[]{5});
        gateway.setPlaceID(mPlace.getId());
        return mDBManager.createOrUpdateGateway(gateway);
    }

    @Test
    public void deviceIsStoredAndReadBackAsItsOwnClass() throws Exception {
        Device device = newMoveDevice(0x8001, 3);
        // The sun value is set after the helper's two saves, saved a third time, and refreshInfo
        // runs before anything is read back.
        device.setDeviceSunValue(120);
        device = mDeviceManager.createOrUpdateDevice(device, true);
        mDeviceManager.refreshInfo();

        Device stored = mDeviceManager.getDeviceById(device.getDatabaseId());
        assertSame(MoveDevice.class, stored.getClass());
        assertEquals(Arrays.asList(0, 0, 3, 0), stored.getGroupsList());
        assertEquals(0x1234567890L, stored.getAuthCode());
        assertArrayEquals(new byte[]{9, 8}, stored.getDmKey());
        assertEquals(120, stored.getDeviceSunValue());
        // Lookup by database id and by mesh id must hand back one and the same object, not two
        // equal copies.
        assertSame(stored, mDeviceManager.getDeviceByMeshId(0x8001));
        assertEquals(Arrays.asList(0x8001), mDeviceManager.getAllDevicesIDsList());
        // An id one past the only stored device finds nothing and gives null.
        assertNull(mDeviceManager.getDeviceById(device.getDatabaseId() + 1));

        // Import and refresh read Move rows off the main thread.
        final Exception[] failure = new Exception[1];
        // An exception thrown on another thread would not fail the test, so it is caught into
        // failure[0] and checked once the thread is done.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mDeviceManager.refreshInfo();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        worker.start();
        // join waits for the worker, so the check below sees whatever it recorded.
        worker.join();
        assertNull(failure[0]);
    }

    @Test
    public void areaKeepsItsGroupIdAndFindsItsDevices() {
        Area area = newArea("Living");
        area.setIsFavorite(true);
        mDBManager.createOrUpdateArea(area);
        // Only 0x8001 gets the area's group; 0x8002 gets the next group id and must not be counted
        // as a member.
        newMoveDevice(0x8001, area.getAreaID());
        newMoveDevice(0x8002, area.getAreaID() + 1);

        assertEquals(1, area.getId());
        assertEquals("Living", mDBManager.getArea(1).getName());
        assertEquals(1, mDBManager.getAllFavAreaList().size());
        assertEquals(0x8001, mDBManager.getDevicesInArea(1).get(0).getDeviceID());
        assertEquals(1, mDBManager.getDevicesInArea(1).size());
        // With area 1 still stored, the next free area id is 2.
        assertEquals(2, mDBManager.getNewAreaId());

        // Removing the only area leaves both getArea and the full area list empty.
        mDBManager.removeArea(1);
        assertNull(mDBManager.getArea(1));
        assertTrue(mDBManager.getAllAreaList().isEmpty());
    }

    @Test
    public void eventIsStoredWithItsDeviceEvents() {
        Event event = new Event();
        event.setId(mDBManager.getNewEventId());
        event.setType(Event.TYPE_TIME);
        event.setPlaceId(mPlace.getId());
        // setDevicesList fills getDeviceEvents, which the next lines edit by index; the entry at
        // index 1 gets a time of 1000 and a daily repeat.
        event.setDevicesList(Arrays.asList(0x8001, 0x8002));
        event.getDeviceEvents().get(1).setTime(1000L);
        event.getDeviceEvents().get(1).setRepeatMls(Event.DAY_MS);
        mDBManager.createOrUpdateEvent(event);

        Event stored = mDBManager.getEvent(event.getId());
        assertEquals(Arrays.asList(0x8001, 0x8002), stored.getDevicesList());
        DeviceEvent deviceEvent = stored.getDeviceEvents().get(1);
        assertEquals(2, deviceEvent.getDeviceEventId());
        assertEquals(1000L, deviceEvent.getTime());
        assertEquals(Event.DAY_MS, deviceEvent.getRepeatMls());
        // A query by type returns the one TIME event and nothing for SUN.
        assertEquals(1, mDBManager.getAllEventsByType(Event.TYPE_TIME).size());
        assertTrue(mDBManager.getAllEventsByType(Event.TYPE_SUN).isEmpty());
        // Slot 1 of device 0x8001 is taken; a device has 32 slots.
        assertEquals(Arrays.asList(0, 2), mDBManager.getNewIdsForDeviceEvent(0x8001, 2));
        // 32 cannot be met while one slot is taken, so null comes back rather than a shorter list.
        assertNull(mDBManager.getNewIdsForDeviceEvent(0x8001, 32));

        mDBManager.removeEvent(event.getId());
        assertNull(mDBManager.getEvent(event.getId()));
        // With the event removed, all 32 slots are free again.
        assertEquals(32, mDBManager.getNewIdsForDeviceEvent(0x8001, 32).size());
    }

    @Test
    public void newestGatewayIdAndTheIdsInUse() {
        // With no gateway stored, the newest gateway id is 0.
        assertEquals(0, mDBManager.getNewestGatewayId());
        newGateway();
        assertEquals(65535, mDBManager.getNewestGatewayId());

        Controller controller = new Controller();
        controller.setDeviceID(0x8005);
        controller.setUuid("ABCD");
        controller.setPlaceID(mPlace.getId());
        mDBManager.createOrUpdateController(controller);
        newMoveDevice(0x8001, 0);
        // Device and controller ids share one list with 0x8001 first, though the controller was
        // stored before the device; the gateway's 65535 is not in it.
        assertEquals(Arrays.asList(0x8001, 0x8005), mDBManager.getAllDevicesAndControllersIDsList());
    }

    /** ShareDBDialog sends the compressed JSON; ImportDBFragment reads it into the current place. */
    @Test
    public void placeDatabaseGoesToJsonAndBack() throws Exception {
        // The device goes into the area's group 1, which the import shows as [0, 0, 1, 0].
        newMoveDevice(0x8001, newArea("Living").getAreaID());
        newGateway();
        // The export has to survive compress and then decompress unchanged for the parsers below
        // to read it.
        String json = ZipUtils.decompress(ZipUtils.compress(mDBManager.getDataBaseAsJson()));
        Place other = newPlace("Flat");

        // Each parser is given the second place's id, which the assertions expect on every
        // imported row, while ids, groups and keys keep their values.
        List<Device> devices = mDBManager.getListDevicesByJson(json, other.getId());
        List<Area> areas = mDBManager.getListAreasByJson(json, other.getId());
        List<Gateway> gateways = mDBManager.getListGatewaysByJson(json, other.getId());
        assertSame(MoveDevice.class, devices.get(0).getClass());
        assertEquals(Arrays.asList(0, 0, 1, 0), devices.get(0).getGroupsList());
        assertArrayEquals(new byte[]{9, 8}, devices.get(0).getDmKey());
        assertEquals(other.getId(), devices.get(0).getPlaceID());
        assertEquals(1, areas.get(0).getId());
        assertEquals(1, areas.get(0).getAreaID());
        assertEquals(other.getId(), gateways.get(0).getPlaceID());
        assertArrayEquals(new byte[]{5}, gateways.get(0).getDhmKey());

        // Stored in the other place, the copy leaves the first place's rows alone.
        mDBManager.createOrUpdateDevice(devices.get(0));
        mDBManager.createOrUpdateArea(areas.get(0));
        // With the second place current, area 1 holds one device, the imported copy.
        Utils.setLatestPlaceIdUsed(RuntimeEnvironment.getApplication(), other.getId());
        assertEquals(1, mDBManager.getDevicesInArea(1).size());
        // Back in the first place, it still has exactly one device and its area 1 is still named
        // Living, so the two area rows with id 1 are told apart by place.
        Utils.setLatestPlaceIdUsed(RuntimeEnvironment.getApplication(), mPlace.getId());
        assertEquals(1, mDBManager.getAllDevicesList().size());
        assertEquals("Living", mDBManager.getArea(1).getName());

        // The parsers fail differently: truncated JSON for devices and JSON without areas give
        // null, while an empty string gives an empty gateway list.
        assertNull(mDBManager.getListDevicesByJson("{\"devices\":", other.getId()));
        assertNull(mDBManager.getListAreasByJson("{}", other.getId()));
        assertTrue(mDBManager.getListGatewaysByJson("", other.getId()).isEmpty());
    }
}

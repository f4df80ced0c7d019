/*
 * Drives the mesh layer through the same static calls the screens make and checks the events it
 * posts on the app bus. A Recorder registered before each test's initInstance collects every
 * response and system event, so tests can check event order and read the newest response of a
 * kind. associate pairs a device, and forwardStreams replays stream pieces to MoveDevice. The
 * tests cover channel switching, config and group queries, device commands with streams, and
 * gateway discovery on Wi-Fi.
 */
package com.mivalia.move2.api;

import static com.mivalia.move2.ui.activities.MainScreen.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.csr.ixteno.DeviceInfo;
import com.csr.ixteno.MeshService;
import com.mivalia.move2.App;
import com.mivalia.move2.Constants;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Gateway;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceFactory;
import com.mivalia.move2.data.model.devices.MoveDevice;
import com.mivalia.move2.data.model.devices.MoveDeviceConstants;
import com.mivalia.move2.data.model.listeners.LogLevel;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.events.MeshResponseEvent.ResponseEvent;
import com.mivalia.move2.events.MeshSystemEvent;
import com.mivalia.move2.events.MeshSystemEvent.SystemEvent;
import com.mivalia.move2.services.SearchSelectedGatewayService;
import com.mivalia.move2.ui.fragments.Utils;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** The mesh layer as the screens use it, against the simulated mesh of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeshLibraryManagerTest {

    /**
     * Stored as the place's gateway in the Wi-Fi test; discovery must select exactly this uuid.
     */
    private static final UUID GATEWAY = UUID.fromString("00000000-0000-4000-8000-000000000006");

    /**
     * Keeps responses whole but keeps system events only by kind.
     */
    public static class Recorder {
        final List<MeshResponseEvent> responses = new ArrayList<>();
        final List<SystemEvent> system = new ArrayList<>();

        @Subscribe
        public void onEvent(MeshResponseEvent event) {
            // Fails the test if a response is delivered off the main thread.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            responses.add(event);
        }

        @Subscribe
        public void onEvent(MeshSystemEvent event) {
            system.add(event.what);
        }

        /**
         * Scans from the end so the newest response of that kind wins; gives null when none
         * arrived.
         */
        Bundle last(ResponseEvent what) {
            for (int i = responses.size() - 1; i >= 0; i--) {
                if (responses.get(i).what == what) return responses.get(i).data;
            }
            return null;
        }
    }

    /**
     * JUnit builds a new test instance for each test, so each test starts with empty lists.
     */
    private final Recorder mEvents = new Recorder();
    private Context mApp;
    private MeshLibraryManager mLib;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Registered before initInstance so that the bridge and channel events raised at startup
        // are recorded; the first test counts them.
        App.bus.register(mEvents);
        MeshLibraryManager.initInstance(mApp, MeshLibraryManager.MeshChannel.BLUETOOTH, LogLevel.NONE);
        mLib = MeshLibraryManager.getInstance();
        mLib.setNetworkPassPhrase("home");
        idle(1000);
    }

    @After
    public void tearDown() {
        // Unregistering stops this Recorder from collecting the next test's events.
        App.bus.unregister(mEvents);
        mLib.onDestroy();
    }

    private int associate(int n, int deviceId) {
        // n becomes the last uuid group, zero-padded to twelve digits, so n = 1 gives
        // 00000000-0000-4000-8000-000000000001.
        UUID uuid = UUID.fromString(String.format("00000000-0000-4000-8000-%012d", n));
        // The device is addressed by the 31-bit hash derived from its uuid and is asked to take
        // deviceId.
        Association.associateDevice(MeshService.getDeviceHash31FromUuid(uuid), Constants.INVALID_VALUE, false, deviceId);
        idle(1500);
        // Fails unless the newest association reply reports the requested id.
        assertEquals(deviceId, mEvents.last(ResponseEvent.DEVICE_ASSOCIATED).getInt("DeviceIdSrc"));
        return deviceId;
    }

    @Test
    public void channelComesUpOnBluetoothThenOnRestAndBackAndGoesDownOnShutdown() {
        assertTrue(MeshLibraryManager.isBluetoothBridgeReady());
        assertTrue(mLib.isChannelReady());
        assertEquals(Collections.singletonList("00:00:5E:00:53:01"), mLib.getConnectedBridges());
        // Startup must raise exactly two system events; containsAll lets them arrive in either
        // order.
        assertEquals(2, mEvents.system.size());
        assertTrue(mEvents.system.containsAll(Arrays.asList(SystemEvent.BRIDGE_CONNECTED, SystemEvent.CHANNEL_READY)));

        // Switching to the cloud REST mode must add a third system event, CHANNEL_READY.
        mLib.setRestChannelEnabled(RestChannel.RestMode.CLOUD, null, null);
        idle(100);
        assertEquals(MeshLibraryManager.MeshChannel.REST, mLib.getChannel());
        assertEquals(RestChannel.RestMode.CLOUD, mLib.getRestMode());
        assertEquals(SystemEvent.CHANNEL_READY, mEvents.system.get(2));

        // As after the storage grant: the same manager goes back to Bluetooth.
        MeshLibraryManager.initInstance(mApp, MeshLibraryManager.MeshChannel.BLUETOOTH, LogLevel.NONE);
        idle(100);
        // initInstance on a live instance must reuse it rather than build a new one.
        assertSame(mLib, MeshLibraryManager.getInstance());
        assertEquals(MeshLibraryManager.MeshChannel.BLUETOOTH, mLib.getChannel());
        assertEquals(SystemEvent.CHANNEL_READY, mEvents.system.get(3));

        mLib.shutdown();
        idle(100);
        assertFalse(mLib.isChannelReady());
        assertFalse(MeshLibraryManager.isBluetoothBridgeReady());
        // subList(4, 7) holds events five to seven, which must come in this order after the four
        // checked above.
        assertEquals(Arrays.asList(SystemEvent.BRIDGE_DISCONNECTED, SystemEvent.CHANNEL_NOT_READY, SystemEvent.SERVICE_SHUTDOWN),
                mEvents.system.subList(4, 7));
    }

    @Test
    public void configAndGroupAnswersArriveAndTheGroupReachesItsMember() {
        int move = associate(1, 0x8001);
        ConfigModel.getInfo(move, DeviceInfo.APPEARANCE);
        idle(100);
        Bundle info = mEvents.last(ResponseEvent.CONFIG_INFO);
        // The reply carries the ordinal of the requested DeviceInfo under "Info".
        assertEquals(DeviceInfo.APPEARANCE, DeviceInfo.values()[info.getInt("Info")]);
        // The appearance value, cast to int, picks the device class from the factory.
        Device device = DeviceFactory.getDevice((int) info.getLong("Information"));
        assertEquals(MoveDevice.class, device.getClass());

        ConfigModel.getInfo(move, DeviceInfo.MODEL_LOW);
        idle(100);
        device.setModelLow(mEvents.last(ResponseEvent.CONFIG_INFO).getLong("Information"));
        // The model bits loaded above decide which models are reported; the first one is queried
        // for its group slots.
        int model = device.getModelsSupported().get(0);
        GroupModel.getNumberOfModelGroupIds(move, model);
        idle(100);
        Bundle groups = mEvents.last(ResponseEvent.GROUP_NUMBER_OF_MODEL_GROUPIDS);
        assertEquals(model, groups.getInt("Model"));
        assertEquals(4, groups.getInt("NumGroups"));

        GroupModel.setModelGroupId(move, 255, 0, 0, 0x10);
        idle(100);
        // The reply must echo the group id that was just set.
        assertEquals(0x10, mEvents.last(ResponseEvent.GROUP_MODEL_GROUPID).getInt("GroupID"));
        // The status request goes to group address 0x10, and the data reply must name 0x8001 as
        // sender, which shows the group message reached its member.
        MoveDevice.getInstance().getStatus(0x10, null);
        idle(100);
        assertEquals(move, mEvents.last(ResponseEvent.DATA_RECEIVE_BLOCK).getInt("DeviceIdSrc"));
    }

    @Test
    public void aMoveDeviceAnswersStatusMoveAndAutomationStreams() {
        int move = associate(1, 0x8001);
        MoveDevice moveDevice = MoveDevice.getInstance();
        moveDevice.moveToPositionOldMove(move, 200, 50, 50, 3, null);
        idle(100);
        assertEquals(MoveDeviceConstants.MOVE_SET_POS_ACK, mEvents.last(ResponseEvent.DATA_RECEIVE_BLOCK).getByteArray("DatagramOctets")[0]);
        moveDevice.getStatus(move, null);
        idle(100);
        byte[] status = mEvents.last(ResponseEvent.DATA_RECEIVE_BLOCK).getByteArray("DatagramOctets");
        assertEquals(MoveDeviceConstants.MOVE_GET_STATUS_RSP, status[0]);
        // Masked because 200 is stored as the signed byte -56.
        assertEquals(200, status[1] & 0xFF);
        // The status reply is the opcode, then the position set above, five bytes in all.
        assertEquals(5, status.length);

        // Stream replies, assembled by MoveDevice as the screens forward them.
        final List<byte[]> replies = new ArrayList<>();
        // Cleared so forwardStreams sees only what these two requests produce.
        mEvents.responses.clear();
        moveDevice.setTimeAutomation(move, MoveDeviceConstants.ALLOC_TIME_AUTOMATION, 600, 0x1F, 0, 255,
                (id, payload) -> replies.add(payload));
        idle(300);
        // A DATA_SENT from the device confirms the automation stream went out.
        assertEquals(move, mEvents.last(ResponseEvent.DATA_SENT).getInt("DeviceIdSrc"));
        // Each request's stream is forwarded before the next request, so replies holds one entry
        // per request, in order.
        forwardStreams(moveDevice);
        moveDevice.getAutomationList(move, (id, payload) -> replies.add(payload));
        idle(300);
        forwardStreams(moveDevice);
        assertArrayEquals(new byte[]{0, 0}, replies.get(0));
        assertArrayEquals(new byte[]{0, 1, 0}, replies.get(1));
    }

    /**
     * Replays the recorded responses in arrival order: stream pieces go to assembleStreamData with
     * their serial number, and each stream end goes to parseStreamDataEnd with the length under "_
     * Data length". The list is cleared afterwards so a later call does not replay them.
     */
    private void forwardStreams(MoveDevice moveDevice) {
        for (MeshResponseEvent e : mEvents.responses) {
            if (e.what == ResponseEvent.DATA_RECEIVE_STREAM) {
                moveDevice.assembleStreamData(e.data.getInt("DeviceIdSrc"), e.data.getInt("StreamSN"), e.data.getByteArray("DatagramOctets"));
            } else if (e.what == ResponseEvent.DATA_RECEIVE_STREAM_END) {
                moveDevice.parseStreamDataEnd(e.data.getInt("DeviceIdSrc"), e.data.getInt("_ Data length"));
            }
        }
        mEvents.responses.clear();
    }

    @Test
    public void onWifiThePlacesGatewayIsFoundAndItsAddressKept() {
        DBManager dbManager = App.getAppComponent().getDBManager();
        // Makes place 1 the latest used one and stores its gateway with an outdated host.
        Utils.setLatestPlaceIdUsed(mApp, 1);
        Gateway gateway = new Gateway();
        gateway.setUuid(GATEWAY.toString());
        gateway.setPlaceID(1);
        gateway.setHost("gateway.old");
        dbManager.createOrUpdateGateway(gateway);
        assertEquals("", mLib.getSelectedGatewayUUID());

        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected Wi-Fi network the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Announces the connectivity change; the assertions below expect the place's gateway to be
        // discovered in response.
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertTrue(mEvents.system.contains(SystemEvent.GATEWAY_DISCOVERED));
        assertEquals(GATEWAY.toString(), mLib.getSelectedGatewayUUID());

        // Robolectric records started services without running them, so the test takes the intent
        // and runs the service itself.
        Intent search = shadowOf((android.app.Application) mApp).getNextStartedService();
        assertEquals(SearchSelectedGatewayService.class.getName(), search.getComponent().getClassName());
        Robolectric.buildService(SearchSelectedGatewayService.class, search).create().startCommand(0, 1);
        // The service must replace the stored host and port with the ones it found; the port is
        // kept as a string.
        assertEquals("localhost", dbManager.getSelectedGateway().getHost());
        assertEquals("8080", dbManager.getSelectedGateway().getPort());
    }
}

/*
 * Drives PreferenceActivity under Robolectric to check that picking an entry in its channel dialog
 * switches the shared MeshLibraryManager singleton between Bluetooth, REST through a gateway and
 * REST through the cloud, and that a settings row opens the gateways screen. Before each test,
 * setUp stores a place, marks it as the latest one used and initialises the library on Bluetooth.
 * The tests then call choose, which builds a new activity on every call, and assertChannel, which
 * reads the singleton afterwards. The main looper is idled after each step so that work posted by
 * the activity and the library has run before anything is asserted.
 */
package com.mivalia.move2.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.mivalia.move2.App;
import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.api.MeshLibraryManager.MeshChannel;
import com.mivalia.move2.api.RestChannel.RestMode;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Gateway;
import com.mivalia.move2.data.model.Place;
import com.mivalia.move2.data.model.listeners.LogLevel;
import com.mivalia.move2.ui.fragments.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PreferenceActivityTest {

    /**
     * Database of the app component; setUp writes the place here, and the first test also writes
     * its gateway here.
     */
    private DBManager mDBManager;
    private Place mPlace;

    @Before
    public void setUp() {
        mDBManager = App.getAppComponent().getDBManager();
        mPlace = new Place();
        mPlace.setName("Home");
        mPlace.setNetworkKey(new byte[]{1, 2, 3});
        mDBManager.createOrUpdatePlace(mPlace);
        // Makes the stored place the current one, so that the gateway saved with this place's id
        // in the first test belongs to it.
        Utils.setLatestPlaceIdUsed(RuntimeEnvironment.getApplication(), mPlace.getId());
        MeshLibraryManager.initInstance(RuntimeEnvironment.getApplication(), MeshChannel.BLUETOOTH, LogLevel.NONE);
        // Advances one second of simulated time so the library's start-up work on the main looper
        // completes before any activity is built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens the channel list, picks an entry (0 Bluetooth, 1 gateway, 2 cloud), confirms with the check mark. */
    private void choose(int entry) {
        PreferenceActivity activity = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        // Position 0 of the preference list is the row whose click shows the channel dialog read
        // on the next line.
        ListView list = activity.getFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(android.R.id.list);
        list.performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(entry);
        dialog.dismiss(); // the list posts this on the dialog's decor view, where Robolectric does not run it
        // Runs the work posted by the item click and by the dismissal before the activity is left.
        shadowOf(Looper.getMainLooper()).idle();
        // The home item finishes the activity with RESULT_OK, which the next two asserts check;
        // the closing one-second idle lets posted work finish before the caller reads the
        // singleton.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * A null mode skips the REST mode check, as the Bluetooth cases do; the channel must be ready
     * in every case.
     */
    private static void assertChannel(MeshChannel channel, RestMode mode) {
        MeshLibraryManager lib = MeshLibraryManager.getInstance();
        assertEquals(channel, lib.getChannel());
        if (mode != null) assertEquals(mode, lib.getRestMode());
        assertTrue(lib.isChannelReady());
    }

    /** Cloud, then the stored and discovered gateway, then Bluetooth again. */
    @Test
    public void switchesToCloudThenGatewayThenBluetooth() {
        Gateway gateway = new Gateway();
        gateway.setUuid("00000000-0000-4000-8000-000000000006");
        gateway.setHost("localhost");
        gateway.setPort("8080");
        gateway.setBasePath("");
        gateway.setPlaceID(mPlace.getId());
        mDBManager.createOrUpdateGateway(gateway);
        // Restarts Bonjour discovery after the gateway row exists, so the gateway is both stored
        // and discoverable when choose(1) runs.
        MeshLibraryManager.getInstance().restartBonjour();

        choose(2);
        assertChannel(MeshChannel.REST, RestMode.CLOUD);
        choose(1);
        assertChannel(MeshChannel.REST, RestMode.GATEWAY);
        // The selected gateway is the one stored above, recognised by its port 8080.
        assertEquals("8080", mDBManager.getSelectedGateway().getPort());
        choose(0);
        assertChannel(MeshChannel.BLUETOOTH, null);
        // Once back on Bluetooth, the library reports exactly one connected bridge.
        assertEquals(1, MeshLibraryManager.getInstance().getConnectedBridges().size());
    }

    /** REST through the gateway with no gateway of the place found: told so, and back on Bluetooth. */
    @Test
    public void gatewayWithoutStoredGatewayFallsBackToBluetooth() {
        choose(2);
        choose(1);
        // With no gateway stored, choosing entry 1 shows the could_not_find_gw toast and leaves
        // the channel on Bluetooth rather than REST.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.could_not_find_gw), ShadowToast.getTextOfLatestToast());
        assertChannel(MeshChannel.BLUETOOTH, null);
    }

    /** The settings list leads to the place's gateways. */
    @Test
    public void gatewaysEntryOpensTheAssociatedGateways() {
        PreferenceActivity activity = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        ListView list = activity.getFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(android.R.id.list);
        // Position 1 of the same list is the gateways entry; the started intent is read from the
        // shadow without building the next screen.
        list.performItemClick(null, 1, 1);
        assertEquals(GatewaysAssociatedActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

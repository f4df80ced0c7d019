/*
 * Exercises ControllersFragment inside a bare FragmentActivity together with NewControllerActivity
 * and DetailControllerActivity, with the mesh library started on Bluetooth and the network
 * passphrase set. Each screen is built from the intent the previous one started, and results are
 * handed back with receiveResult so that the list reloads as it would on return. A controller
 * reaches the list either through the scan-and-code flow or by storeController writing it straight
 * to the database before the section opens. setUp initialises a fresh library instance and
 * tearDown destroys it.
 */
package com.mivalia.move2.ui.fragments;

import static com.mivalia.move2.ui.activities.MainScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.csr.ixteno.MeshService;
import com.mivalia.move2.App;
import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.api.Association;
import com.mivalia.move2.api.DataModel;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Controller;
import com.mivalia.move2.data.model.listeners.LogLevel;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.ui.activities.DetailControllerActivity;
import com.mivalia.move2.ui.activities.NewControllerActivity;
import com.mivalia.move2.ui.adapters.viewholders.ControllerViewHolder;
import com.mivalia.move2.ui.utils.material.ButtonFlatMaterial;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/** The Controllers section (hosted in a plain activity) and the screens it opens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ControllersFragmentTest {

    /**
     * UUID of the remote that the scan finds; stored upper-cased by storeController and hashed for
     * the direct association in the last test.
     */
    private static final UUID REMOTE = UUID.fromString("00000000-0000-4000-8000-000000000005");
    private DBManager mDBManager;
    /**
     * Set by openSection together with mList; tests that build NewControllerActivity on their own
     * do not use it.
     */
    private FragmentActivity mHost;
    private RecyclerView mList;

    @Before
    public void setUp() {
        MeshLibraryManager.initInstance(RuntimeEnvironment.getApplication(), MeshLibraryManager.MeshChannel.BLUETOOTH, LogLevel.NONE);
        MeshLibraryManager.getInstance().setNetworkPassPhrase("home");
        idle(1000);
        mDBManager = App.getAppComponent().getDBManager();
    }

    @After
    public void tearDown() {
        MeshLibraryManager.getInstance().onDestroy();
    }

    private void openSection() {
        mHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the section synchronously, so its views exist when the list is looked
        // up on the next line.
        mHost.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ControllersFragment.newInstance(4)).commitNow();
        mList = (RecyclerView) mHost.findViewById(R.id.list);
        idle(0);
    }

    private ControllerViewHolder row(int position) {
        idle(0);
        // Runs pending work first, because findViewHolderForAdapterPosition returns null for a
        // position the adapter has not bound yet.
        return (ControllerViewHolder) mList.findViewHolderForAdapterPosition(position);
    }

    private void storeController(int meshId) {
        Controller controller = new Controller();
        controller.setDeviceID(meshId);
        controller.setUuid(REMOTE.toString().toUpperCase());
        controller.setName("Remote 1");
        // Ties the controller to the current place, which is the place
        // getAllControllersFromCurrentPlace reads.
        controller.setPlaceID(Utils.getLatestPlaceIdUsed(RuntimeEnvironment.getApplication()));
        mDBManager.createOrUpdateController(controller);
    }

    private static void enterCode(NewControllerActivity activity, String code) {
        // Opens the code dialog for the row picked before.
        activity.findViewById(R.id.selectDevice).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.auth_code)).setText(code);
        ArrayList<View> views = new ArrayList<>();
        // The Next button is found by its text; findViewsWithText can also return other views with
        // that text, so only ButtonFlatMaterial views are clicked.
        dialog.getWindow().getDecorView().findViewsWithText(views, activity.getString(R.string.next), View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view instanceof ButtonFlatMaterial) view.performClick();
        }
    }

    @Test
    public void theRemoteIsFoundAndAWrongCodeFailsWhileItsOwnCodeAssociatesAndListsIt() {
        openSection();
        assertEquals(View.VISIBLE, mHost.findViewById(R.id.empty_view).getVisibility());
        mHost.findViewById(R.id.add_button).performClick();
        ShadowActivity.IntentForResult add = shadowOf(mHost).getNextStartedActivityForResult();
        NewControllerActivity activity = Robolectric.buildActivity(NewControllerActivity.class, add.intent).setup().get();
        idle(1500);
        ListView found = (ListView) activity.findViewById(R.id.list);
        assertEquals(1, found.getAdapter().getCount()); // only the controller, not the other devices
        // Picks the one found remote before any code is entered.
        found.performItemClick(null, 0, 0);

        enterCode(activity, "0000");
        idle(3000);
        // A wrong code ends with the association_failed toast, closes the dialog and stores no
        // controller.
        assertEquals(activity.getString(R.string.association_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(mDBManager.getAllControllersFromCurrentPlace().isEmpty());

        // The accepted code associates the remote, stores it as Remote 1 and opens its details
        // with its device id in EXTRA_DEVICE.
        enterCode(activity, "1122334455667788");
        idle(1500);
        Controller controller = mDBManager.getAllControllersFromCurrentPlace().get(0);
        assertEquals("Remote 1", controller.getName());
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailControllerActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(controller.getDeviceID(), details.getIntExtra("EXTRA_DEVICE", 0));

        // A RESULT_OK from the details finishes NewControllerActivity; its result code is then
        // passed to the host, which reloads the list and hides the empty view.
        shadowOf(activity).receiveResult(details, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
        shadowOf(mHost).receiveResult(add.intent, shadowOf(activity).getResultCode(), null);
        assertEquals("Remote 1", row(0).title.getText().toString());
        assertEquals(View.GONE, mHost.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aScanAnswerWithoutItsUuidIsSkipped() {
        ActivityController<NewControllerActivity> controller = Robolectric.buildActivity(NewControllerActivity.class).setup();
        // A DEVICE_UUID event with an empty Bundle carries no UUID, so the list still holds only
        // the one remote found by the scan.
        App.bus.post(new MeshResponseEvent(MeshResponseEvent.ResponseEvent.DEVICE_UUID, new Bundle()));
        idle(1500);
        assertEquals(1, ((ListView) controller.get().findViewById(R.id.list)).getAdapter().getCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void leavingTheNewRemotesDetailsWithoutSavingLeavesNoProgressDialog() {
        ActivityController<NewControllerActivity> controller = Robolectric.buildActivity(NewControllerActivity.class).setup();
        NewControllerActivity activity = controller.get();
        idle(1500);
        ((ListView) activity.findViewById(R.id.list)).performItemClick(null, 0, 0);
        enterCode(activity, "1122334455667788");
        idle(1500);
        // Cancelling the details closes the progress dialog and leaves NewControllerActivity open.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void aRowOpensTheControllersDetailsWhereItIsRenamed() {
        storeController(0x8001);
        openSection();
        // The row click starts the details screen, which the test then builds from that same
        // intent.
        row(0).itemView.performClick();
        Intent intent = shadowOf(mHost).getNextStartedActivity();
        DetailControllerActivity details = Robolectric.buildActivity(DetailControllerActivity.class, intent).setup().get();
        EditText name = (EditText) details.findViewById(R.id.name);
        assertEquals("Remote 1", name.getText().toString());

        name.setText("Hall remote");
        details.findViewById(R.id.save_button).performClick();
        assertTrue(details.isFinishing());
        // Handing the save result back makes the section reload and show the new name.
        shadowOf(mHost).receiveResult(intent, shadowOf(details).getResultCode(), null);
        assertEquals("Hall remote", row(0).title.getText().toString());
    }

    @Test
    public void updateSendsTheDatabaseToTheRemoteAndTheListShowsTheDate() throws InterruptedException {
        // Associates the remote at 0x8001 first, so the update has a mesh device to send to;
        // storeController then records it under the same id.
        Association.associateDevice(MeshService.getDeviceHash31FromUuid(REMOTE), Constants.INVALID_VALUE, false, 0x8001);
        idle(1500);
        storeController(0x8001);
        openSection();
        // A controller with no update date shows "Never updated".
        assertEquals("Never updated", row(0).status.getText().toString());

        row(0).updateButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        idle(500);
        // The update dialog closes within 500 ms once the data has been sent, and the controller's
        // update date is stored.
        assertFalse(dialog.isShowing());
        long date = mDBManager.getControllerWithDeviceId(0x8001).getUpdateDate();
        Thread.sleep(2); // a row bound in the very millisecond of the update reads "Up to date"
        mList.getAdapter().notifyItemChanged(0);
        // The expected text is built from the stored date with the same pattern, so it matches
        // whatever the clock read at update time.
        assertEquals("Last update: " + new SimpleDateFormat("dd/MM/yyyy - HH:mm").format(new Date(date)),
                row(0).status.getText().toString());

        // The closed dialog takes no later DATA_SENT for its own, and its timeout does not fire.
        Controller controller = mDBManager.getControllerWithDeviceId(0x8001);
        // Date 1 serves as a marker: if the closed dialog handled the later DATA_SENT, this value
        // would be overwritten.
        controller.setUpdateDate(1);
        mDBManager.createOrUpdateController(controller);
        DataModel.sendData(0x8001, new byte[]{0x16}, true);
        // Idles 11 s, longer than the dialog's timeout, after which the date must still read 1.
        idle(11000);
        assertEquals(1, mDBManager.getControllerWithDeviceId(0x8001).getUpdateDate());
    }
}

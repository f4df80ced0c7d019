/*
 * Runs the add-unit flow of NewDeviceActivity against the simulated mesh. Each test starts
 * MainActivity on a stored place, taps + and Add unit, and builds the started NewDeviceActivity by
 * hand from the captured intent. A device is added either by picking it from a scan or by typing a
 * device code and an auth code. For a blind, the setup wizard is then built from the intent the
 * add screen started. backToMain hands the add screen's result to the main screen against the
 * intent kept in mAddUnit, so addUnit must run before it.
 */
package com.mivalia.move2.ui.activities;

import static com.mivalia.move2.ui.activities.MainScreen.close;
import static com.mivalia.move2.ui.activities.MainScreen.idle;
import static com.mivalia.move2.ui.activities.MainScreen.place;
import static com.mivalia.move2.ui.activities.MainScreen.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.csr.ixteno.MeshService;
import com.mivalia.move2.App;
import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.data.model.devices.AppearanceDevice;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.MoveDeviceConstants;
import com.mivalia.move2.data.model.devices.ScanDevice;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.ui.fragments.WizardMoveFirstFragment;
import com.mivalia.move2.ui.utils.material.ButtonFlatMaterial;
import com.mivalia.move2.ui.utils.material.DialogMaterial;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Adding devices from the main screen's + button, through the simulated mesh. */
@RunWith(RobolectricTestRunner.class)
public class NewDeviceActivityTest {

    /**
     * Bluetooth address of the bridge that the wizard test disconnects and reconnects through
     * MeshLibraryManager.
     */
    private static final String BRIDGE = "00:00:5E:00:53:01";
    /**
     * Every test sets this, directly or through shortCode, because tearDown closes it.
     */
    private ActivityController<MainActivity> mMain;
    /**
     * Kept so backToMain returns the result against the same intent the main screen started.
     */
    private Intent mAddUnit;

    @After
    public void tearDown() {
        close(mMain);
    }

    /** + / Add unit: the screen that asks how the unit is added. */
    private ActivityController<NewDeviceActivity> addUnit() {
        MainActivity main = mMain.get();
        main.findViewById(R.id.addButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_unit).performClick();
        idle(100);
        mAddUnit = MainScreen.nextScreen(main).intent;
        // The add screen is built from the intent rather than launched, so its result only reaches
        // the main screen through backToMain.
        return Robolectric.buildActivity(NewDeviceActivity.class, mAddUnit).setup();
    }

    /** In a new place: + / Add unit / Short code. */
    private ActivityController<NewDeviceActivity> shortCode() {
        place("Home", "home");
        mMain = start();
        ActivityController<NewDeviceActivity> controller = addUnit();
        controller.get().findViewById(R.id.button_shortcode).performClick();
        idle(100);
        return controller;
    }

    /** + / Add unit / Detected devices, wait for the wake and the scan, pick the device by its name, Next. */
    private Activity add(String name) {
        ActivityController<NewDeviceActivity> controller = addUnit();
        NewDeviceActivity activity = controller.get();
        activity.findViewById(R.id.button_detected).performClick();
        idle(17000);
        ListView found = (ListView) activity.findViewById(R.id.list);
        // Every row whose name matches is clicked. If none matches, nothing is selected and Next
        // is still pressed.
        for (int i = 0; i < found.getCount(); i++) {
            if (name.equals(((ScanDevice) found.getItemAtPosition(i)).getName())) {
                shadowOf(found).performItemClick(i);
            }
        }
        activity.findViewById(R.id.butNext).performClick();
        idle(3000);
        // Next must finish the add screen within 3000 ms. Its result and next started intent stay
        // readable through its shadow after destroy.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        return activity;
    }

    /** The screens on top are gone: the main screen gets the add-unit result and resumes. */
    private void backToMain(Activity added) {
        mMain.pause().stop();
        // The result code and intent are read from the added activity's shadow, since the main
        // screen never launched it itself.
        shadowOf(mMain.get()).receiveResult(mAddUnit, shadowOf(added).getResultCode(), shadowOf(added).getResultIntent());
        mMain.restart().resume();
        idle(100);
    }

    /** The device code typed on the short-code screen, then the auth code in the security dialog. */
    private static void byShortCode(Activity activity, String deviceCode, String authCode) {
        enterShortCode(activity, deviceCode, authCode);
        // The 3000 ms idle lets the association succeed or fail before the caller asserts.
        idle(3000);
    }

    private static void enterShortCode(Activity activity, String deviceCode, String authCode) {
        ((EditText) activity.findViewById(R.id.device_code)).setText(deviceCode);
        activity.findViewById(R.id.button_associate).performClick();
        Dialog security = ShadowDialog.getLatestDialog();
        ((EditText) security.findViewById(R.id.auth_code)).setText(authCode);
        ArrayList<View> next = new ArrayList<>();
        // The security dialog's Next button is found by its text, and the last match is the one
        // clicked.
        security.getWindow().getDecorView().findViewsWithText(next, activity.getString(R.string.next), View.FIND_VIEWS_WITH_TEXT);
        next.get(next.size() - 1).performClick();
    }

    /**
     * Sends a press, waits 1000 ms while the button is held, then releases it and idles 300 ms.
     * Both events use time 0 and position 0,0.
     */
    private static void hold(View button) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(1000);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(300);
    }

    @Test
    public void aLightAndABlindAreAddedTheBlindThroughTheSetupWizard() {
        place("Home", "home");
        mMain = start();

        Activity light = add("Light");
        // A light goes straight to DetailDeviceActivity, while the Move device opens the setup
        // wizard.
        assertEquals(DetailDeviceActivity.class.getName(), shadowOf(light).getNextStartedActivity().getComponent().getClassName());
        backToMain(light);

        Activity blind = add("Move");
        Intent wizardIntent = shadowOf(blind).getNextStartedActivity();
        assertEquals(WizardMoveFirstFragment.class.getName(), wizardIntent.getComponent().getClassName());
        ActivityController<WizardMoveFirstFragment> wizard = Robolectric.buildActivity(WizardMoveFirstFragment.class, wizardIntent).setup();
        WizardMoveFirstFragment step1 = wizard.get();
        ((EditText) step1.findViewById(R.id.wmf_name)).setText("Bedroom blind");
        step1.findViewById(R.id.b2000ButAddHorizontal).performClick();
        step1.findViewById(R.id.wmf_next_button).performClick();
        idle(500);
        hold(step1.findViewById(R.id.b201xButCalUp));
        step1.findViewById(R.id.b201xButNext).performClick();
        idle(500);
        hold(step1.findViewById(R.id.b202xButCalDown));
        step1.findViewById(R.id.b202xButNext).performClick();
        idle(500);
        step1.findViewById(R.id.b203xButDone).performClick();
        // Done must set RESULT_OK on the wizard before the blind's add result is handed back.
        assertEquals(Activity.RESULT_OK, shadowOf(step1).getResultCode());
        wizard.pause().stop().destroy();
        backToMain(blind);

        RecyclerView list = (RecyclerView) mMain.get().findViewById(R.id.rv_devices_list);
        // Two rows are expected: the light under its name Light 1, and the blind under the name
        // typed in the wizard.
        assertEquals(2, list.getChildCount());
        assertEquals("Light 1", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Bedroom blind", ((TextView) list.getChildAt(1).findViewById(R.id.move_name)).getText().toString());
        // The second stored device, the blind, must have device function 1 after the wizard.
        assertEquals(1, App.getAppComponent().getDeviceManager().getAllDevicesList().get(1).getDeviceFunction());
    }

    @Test
    public void theSetupWizardKeepsATurnedDirectionAndLetsTheBridgeComeBack() {
        place("Home", "home");
        mMain = start();
        Device blind = MainScreen.join(MainScreen.MOVE, 0x8001, MoveDeviceConstants.MOVE_2_APPEARANCE, "Blind");
        Intent intent = new Intent(mMain.get(), WizardMoveFirstFragment.class).putExtra(WizardMoveFirstFragment.DEVICE_ID, blind.getDatabaseId());
        ActivityController<WizardMoveFirstFragment> wizard = Robolectric.buildActivity(WizardMoveFirstFragment.class, intent).setup();
        WizardMoveFirstFragment step1 = wizard.get();
        EditText name = (EditText) step1.findViewById(R.id.wmf_name);
        name.requestFocus();
        // The name field is left unchanged and confirmed with the Done editor action.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        step1.findViewById(R.id.b2000ButAddHorizontal).performClick();
        step1.findViewById(R.id.wmf_next_button).performClick();
        idle(500);

        // Turned, on to step 3, back to step 2 and on again: the turn is kept.
        step1.findViewById(R.id.b201xSwitchDirection).performClick();
        hold(step1.findViewById(R.id.b201xButCalUp));
        step1.findViewById(R.id.b201xButNext).performClick();
        idle(500);
        step1.findViewById(R.id.b202xButBack).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        step1.findViewById(R.id.b201xButNext).performClick();
        idle(500);
        // The stored direction must read 2 after the switch, the step back and the step forward
        // again.
        assertEquals(2, App.getAppComponent().getDeviceManager().getDeviceById(blind.getDatabaseId()).getDeviceDirection());

        // The bridge is lost; Quit asks to confirm; the bridge is back before the user cancels.
        MeshLibraryManager.getInstance().disconnectDevice(BRIDGE);
        idle(100);
        // The bridge reconnects while the quit confirmation is still open.
        tap(step1, R.string.quit);
        MeshLibraryManager.getInstance().connectDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BRIDGE));
        idle(1000);
        ((DialogMaterial) ShadowDialog.getLatestDialog()).getButtonCancel().performClick();
        idle(100);
        // Cancel must close the dialog even though the bridge came back while it was open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        wizard.pause().stop().destroy();
    }

    /** Taps the button with this text in the DialogMaterial on top. */
    private static void tap(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        // Only ButtonFlatMaterial matches are clicked, which skips plain views that show the same
        // text.
        for (View button : found) {
            if (button instanceof ButtonFlatMaterial) button.performClick();
        }
        idle(100);
    }

    @Test
    public void aLockIsAddedByShortCodeWithItsOwnAuthCodeAndAWrongOneIsRefused() {
        ActivityController<NewDeviceActivity> controller = shortCode();
        NewDeviceActivity activity = controller.get();

        // This auth code differs from the accepted one only in its last character. Association
        // must fail with a toast and store nothing.
        byShortCode(activity, "00000000-0000-4000-8000-000000000004", "0123456789ABCDEE");
        assertEquals(activity.getString(R.string.association_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(App.getAppComponent().getDeviceManager().getAllDevicesList().isEmpty());
        // 16000 ms passes before the retry with the right code.
        idle(16000);

        byShortCode(activity, "00000000-0000-4000-8000-000000000004", "0123456789ABCDEF");
        assertTrue(activity.isFinishing());
        assertEquals(DetailDeviceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The stored device has the lock appearance.
        assertEquals(AppearanceDevice.LOCK_APPEARANCE, App.getAppComponent().getDeviceManager().getAllDevicesList().get(0).getAppearance());
        controller.pause().stop().destroy();
    }

    @Test
    public void aScanAnswerWithoutItsUuidIsSkipped() {
        place("Home", "home");
        mMain = start();
        ActivityController<NewDeviceActivity> controller = addUnit();
        // A DEVICE_UUID response carrying an empty Bundle has no UUID, so the discovered list must
        // stay empty.
        App.bus.post(new MeshResponseEvent(MeshResponseEvent.ResponseEvent.DEVICE_UUID, new Bundle()));
        assertTrue(controller.get().getDiscoveredDevices().isEmpty());
        controller.pause().stop().destroy();
    }

    @Test
    public void leavingWhileALockIsAssociatedLeavesNoTimeoutToFailItLater() {
        ActivityController<NewDeviceActivity> controller = shortCode();
        enterShortCode(controller.get(), "00000000-0000-4000-8000-000000000004", "0123456789ABCDEF");
        idle(100);
        controller.pause().stop().destroy();
        // A full minute passes after the screen is destroyed, and no toast at all may appear in
        // that time.
        idle(60000);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLockAssociatedWhoseConfigQueryGoesUnansweredIsReportedAsSuch() {
        ActivityController<NewDeviceActivity> controller = shortCode();
        NewDeviceActivity activity = controller.get();
        enterShortCode(activity, "00000000-0000-4000-8000-000000000004", "0123456789ABCDEF");
        // Polls in 10 ms steps, up to 3000 ms, until the device manager has stored the lock.
        for (int ms = 0; ms < 3000 && App.getAppComponent().getDeviceManager().getAllDevicesList().isEmpty(); ms += 10) {
            idle(10);
        }
        MeshService.stop(); // the lock is associated and stored; then the mesh goes silent
        // 54000 ms of silence must end in the config-query failure toast. After 16000 ms more, the
        // latest dialog must no longer be showing.
        idle(54000);
        assertEquals(activity.getString(R.string.associate_config_query_fail), ShadowToast.getTextOfLatestToast());
        idle(16000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        controller.pause().stop().destroy();
    }
}

/*
 * Checks the developer settings screen: the cloud address, port and app code fields, and the
 * bridge category with its disconnect dialog and custom bridge picker. start initialises the
 * shared MeshLibraryManager on the given channel, idles one second and builds a fresh
 * DeveloperActivity, then returns the fragment in its content frame. Calling start a second time
 * within one test reads the stored settings back into a new screen. edit opens a text preference
 * by its list position, sets the text and presses OK. Results are read through RestChannel's
 * getters, preference summaries and the library's list of connected bridges.
 */
package com.mivalia.move2.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.api.RestChannel;
import com.mivalia.move2.data.model.listeners.LogLevel;
import com.mivalia.move2.ui.activities.BridgePickerActivity;
import com.mivalia.move2.ui.activities.DeveloperActivity;
import com.mivalia.move2.ui.utils.material.ButtonFlatMaterial;
import com.mivalia.move2.ui.utils.material.DialogMaterial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeveloperFragmentTest {

    /**
     * Bridge address the picker test expects to find connected after picking.
     */
    private static final String BRIDGE = "00:00:5E:00:53:01"; // the stand-in's bridge

    private static DeveloperFragment start(MeshLibraryManager.MeshChannel channel) {
        MeshLibraryManager.initInstance(RuntimeEnvironment.getApplication(), channel, LogLevel.NONE);
        // Lets the library finish starting before the activity is built, so the screen is created
        // against the started library.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DeveloperActivity activity = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        // DeveloperActivity hosts the fragment in content_frame through the framework
        // FragmentManager.
        return (DeveloperFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Types into the row's text dialog and presses OK. */
    private static void edit(DeveloperFragment fragment, int row, String text) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Clicking the row shows the preference's dialog; its EditText is then reached through the
        // preference itself.
        list.performItemClick(null, row, 0);
        ((EditTextPreference) list.getItemAtPosition(row)).getEditText().setText(text);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by OK, where the new value is stored.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Address, port (digits only) and app code are stored without spaces and RestChannel reads them. */
    @Test
    public void cloudSettingsAreKeptAndReadByRestChannel() {
        DeveloperFragment fragment = start(MeshLibraryManager.MeshChannel.BLUETOOTH);
        // Spaces are removed on save: " my cloud " becomes "mycloud", "8 443" becomes "8443" and
        // "code 7" becomes "code7".
        edit(fragment, 0, " my cloud ");
        edit(fragment, 1, "8 443");
        // "80a" contains a letter, so a toast is shown and the port stays 8443.
        edit(fragment, 1, "80a");
        assertEquals(fragment.getString(R.string.error_port_can_only_contain_numbers), ShadowToast.getTextOfLatestToast());
        edit(fragment, 2, "code 7");

        Application app = RuntimeEnvironment.getApplication();
        assertEquals("mycloud", RestChannel.getCloudHost(app));
        assertEquals("8443", RestChannel.getCloudPort(app));
        assertEquals("code7", RestChannel.getCloudAppcode(app));
        // A fresh screen shows the stored port as that preference's summary.
        fragment = start(MeshLibraryManager.MeshChannel.BLUETOOTH);
        assertEquals("8443", fragment.findPreference(app.getString(R.string.pref_cloud_key_port)).getSummary());
    }

    /** A connected bridge's row asks before disconnecting: cancel keeps it, accept disconnects it. */
    @Test
    public void bridgeDisconnectDialogCancelsAndAccepts() {
        DeveloperFragment fragment = start(MeshLibraryManager.MeshChannel.BLUETOOTH);
        // The bridge category is looked up by the key "example".
        PreferenceCategory bridges = (PreferenceCategory) fragment.findPreference("example");
        assertEquals(2, bridges.getPreferenceCount()); // the bridge, then "Connect to custom bridge"

        DialogMaterial dialog = openDisconnectDialog(bridges.getPreference(0));
        // Cancel closes the dialog and keeps the bridge connected.
        dialog.getButtonCancel().performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, MeshLibraryManager.getInstance().getConnectedBridges().size());

        dialog = openDisconnectDialog(bridges.getPreference(0));
        ArrayList<View> views = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(views, fragment.getString(R.string.disconnect), View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view instanceof ButtonFlatMaterial) view.performClick(); // not the title
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, MeshLibraryManager.getInstance().getConnectedBridges().size());
        // After the disconnect, only the custom bridge row remains.
        assertEquals(1, bridges.getPreferenceCount());
    }

    /** "Connect to custom bridge" lists the named bridge found nearby; picking it connects it. */
    @Test
    public void bridgeIsPickedAndConnected() {
        // On REST the category's first row is already the custom bridge entry, and connecting a
        // bridge later adds a second row.
        DeveloperFragment fragment = start(MeshLibraryManager.MeshChannel.REST);
        PreferenceCategory bridges = (PreferenceCategory) fragment.findPreference("example");
        Preference custom = bridges.getPreference(0);
        // Calls the click listener directly, and it starts BridgePickerActivity.
        custom.getOnPreferenceClickListener().onPreferenceClick(custom);
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();

        BridgePickerActivity picker = Robolectric.buildActivity(BridgePickerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = picker.findViewById(R.id.list);
        list.measure(0, 0);
        // The list is measured and laid out at 480×800 by hand, because RecyclerView creates child
        // views only during layout.
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        // Clicking the bridge finishes the picker; the connection completes on the main looper,
        // which is idled next.
        assertTrue(picker.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BRIDGE, MeshLibraryManager.getInstance().getConnectedBridges().get(0));
        assertEquals(2, bridges.getPreferenceCount());
    }

    private static DialogMaterial openDisconnectDialog(Preference row) {
        // Calls the row's listener directly and returns the latest dialog, which the listener
        // shows as a DialogMaterial.
        row.getOnPreferenceClickListener().onPreferenceClick(row);
        return (DialogMaterial) ShadowDialog.getLatestDialog();
    }
}

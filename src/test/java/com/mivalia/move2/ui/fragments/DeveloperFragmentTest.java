package com.mivalia.move2.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.View;

import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.data.model.listeners.LogLevel;
import com.mivalia.move2.ui.utils.material.ButtonFlatMaterial;
import com.mivalia.move2.ui.utils.material.DialogMaterial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeveloperFragmentTest {

    /** A connected bridge's row asks before disconnecting: cancel keeps it, accept disconnects it. */
    @Test
    public void bridgeDisconnectDialogCancelsAndAccepts() {
        MeshLibraryManager.initInstance(RuntimeEnvironment.getApplication(), MeshLibraryManager.MeshChannel.BLUETOOTH, LogLevel.NONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeveloperFragment fragment = new DeveloperFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        PreferenceCategory bridges = (PreferenceCategory) fragment.findPreference("example");
        assertEquals(2, bridges.getPreferenceCount()); // the bridge, then "Connect to custom bridge"

        DialogMaterial dialog = openDisconnectDialog(bridges.getPreference(0));
        dialog.getButtonCancel().performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, MeshLibraryManager.getInstance().getConnectedBridges().size());

        dialog = openDisconnectDialog(bridges.getPreference(0));
        ArrayList<View> views = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(views, activity.getString(R.string.disconnect), View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view instanceof ButtonFlatMaterial) view.performClick(); // not the title
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, MeshLibraryManager.getInstance().getConnectedBridges().size());
        assertEquals(1, bridges.getPreferenceCount());
    }

    private static DialogMaterial openDisconnectDialog(Preference row) {
        row.getOnPreferenceClickListener().onPreferenceClick(row);
        return (DialogMaterial) ShadowDialog.getLatestDialog();
    }
}

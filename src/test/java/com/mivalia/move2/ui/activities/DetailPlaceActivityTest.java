/*
 * Drives the place editor screen through Robolectric and checks what it stores. Each test builds
 * the activity, with or without a place id in the extras, and fills name, passphrase, icon and
 * colour through fill, which taps save last. The test then reads the result back through the
 * database manager held by the app component, along with the activity's finishing state and result
 * code. The three cases are creating a place, editing one whose passphrase field is hidden, and
 * refusing a blank name with a toast.
 */
package com.mivalia.move2.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mivalia.move2.App;
import com.mivalia.move2.R;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailPlaceActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so its views exist before fill
     * looks them up.
     */
    private DetailPlaceActivity open(Intent intent) {
        return Robolectric.buildActivity(DetailPlaceActivity.class, intent).setup().get();
    }

    private static void fill(Activity activity, String name, String passphrase, int icon, int color) {
        ((EditText) activity.findViewById(R.id.name)).setText(name);
        // A null passphrase leaves the field alone; the edit test passes null because that field
        // is hidden there.
        if (passphrase != null) ((EditText) activity.findViewById(R.id.passphrase)).setText(passphrase);
        ((LinearLayout) activity.findViewById(R.id.icons)).getChildAt(icon).performClick();
        ((LinearLayout) activity.findViewById(R.id.colors)).getChildAt(color).performClick();
        // Save is tapped only after every field and choice is set, since the screen reads them at
        // that moment.
        activity.findViewById(R.id.save_button).performClick();
    }

    /**
     * Looks up the colour at the same index fill tapped in the colours row, with 0 if the entry
     * has no colour; for example, index 3 gives the fourth entry of place_colors.
     */
    private static int placeColor(int index) {
        return RuntimeEnvironment.getApplication().getResources().obtainTypedArray(R.array.place_colors).getColor(index, 0);
    }

    @Test
    public void aPlaceIsCreatedWithItsNameIconAndColour() {
        DetailPlaceActivity create = open(new Intent(RuntimeEnvironment.getApplication(), DetailPlaceActivity.class));
        // The padded " Home " is expected back as "Home", so the name is stored trimmed.
        fill(create, " Home ", "home secret", 2, 3);
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        List<Place> places = App.getAppComponent().getDBManager().getAllPlacesList();
        // Exactly one place is expected, so each test starts with an empty place table.
        assertEquals(1, places.size());
        Place home = places.get(0);
        assertEquals("Home", home.getName());
        assertEquals("home secret", home.getPassphrase());
        assertEquals(2, home.getIconID());
        assertEquals(placeColor(3), home.getColor());
    }

    @Test
    public void aPlaceIsEditedAndKeepsItsPassphrase() {
        DBManager dbManager = App.getAppComponent().getDBManager();
        Place home = new Place();
        home.setName("Home");
        home.setPassphrase("home secret");
        // The place is stored first so that getId() has a value to pass as EXTRA_PLACE.
        dbManager.createOrUpdatePlace(home);

        DetailPlaceActivity edit = open(new Intent(RuntimeEnvironment.getApplication(), DetailPlaceActivity.class)
                .putExtra("EXTRA_PLACE", home.getId()));
        assertEquals("Home", ((EditText) edit.findViewById(R.id.name)).getText().toString());
        // The passphrase field is hidden when editing, which is why fill gets null for it.
        assertEquals(View.GONE, edit.findViewById(R.id.passphrase).getVisibility());
        fill(edit, "Beach house", null, 1, 4);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Place edited = dbManager.getPlace(home.getId());
        assertEquals("Beach house", edited.getName());
        // The passphrase set before editing survives the save untouched.
        assertEquals("home secret", edited.getPassphrase());
        assertEquals(1, edited.getIconID());
        assertEquals(placeColor(4), edited.getColor());
        // Still one place: the edit updated the existing row instead of adding a new one.
        assertEquals(1, dbManager.getAllPlacesList().size());
    }

    @Test
    public void aPlaceWithoutNameIsRefusedWithItsMessage() {
        DetailPlaceActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), DetailPlaceActivity.class));
        // A name of only spaces counts as missing once trimmed, even with a passphrase given.
        fill(activity, "  ", "secret", 1, 1);
        // A refused save leaves the screen open, and no place is written.
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.place_name_and_passphrase_needed), ShadowToast.getTextOfLatestToast());
        assertTrue(App.getAppComponent().getDBManager().getAllPlacesList().isEmpty());
    }
}

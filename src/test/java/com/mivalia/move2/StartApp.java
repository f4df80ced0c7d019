/*
 * Runs the app's launcher activity under Robolectric and prints its visible view tree, asserting
 * nothing. The launcher is resolved from the manifest, the main looper runs for two simulated
 * seconds, and then each visible view is printed with its screen position, size and text, followed
 * by any activity the screen started.
 */
package com.mivalia.move2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as a phone would (`mvn -q test -Dtest=StartApp`): the launcher activity, with
 * Bluetooth LE on and the permissions granted, over the simulated mesh of stubs/. Prints what the
 * screen shows. Not part of the test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reports the BLE feature and an enabled default adapter before the activity is built, so
        // its startup sees them.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is known only by name, so it is loaded reflectively; asSubclass
        // throws if it is not an Activity.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, post-create and resume, and makes the activity visible.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Advances the paused main looper by two seconds and runs delayed posts due in that
        // window, so work scheduled at startup shows in the dump.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        System.out.println("\n" + cls.getSimpleName() + " (view, bounds on screen, text):");
        print(activity.getWindow().getDecorView(), "");
        // peek leaves the intent queued, and gives null when nothing was started.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("and it opens " + next.getComponent().getShortClassName());
        }
    }

    private static void print(View view, String indent) {
        // A gone or invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Buttons are TextViews too, so their labels print; empty text adds nothing.
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0
                ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " [" + at[0] + "," + at[1] + " "
                + view.getWidth() + "x" + view.getHeight() + "]" + text);
        if (view instanceof ViewGroup) {
            // Walks depth first, with two more spaces of indent per level.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

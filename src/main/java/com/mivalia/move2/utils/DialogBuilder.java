/*
 * Provides factory methods that build, but do not show, AlertDialogs for an activity. One dialog's
 * Accept opens a system screen; the other has Accept alone. Button texts come from string
 * resources.
 */
package com.mivalia.move2.utils;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.mivalia.move2.R;

public final class DialogBuilder {

    /**
     * Accept opens the screen that turns Bluetooth on (bluetooth true) or the location settings
     * (bluetooth false); Cancel just closes the dialog.
     */
    public static Dialog createSimpleDialog(final Activity activity, String title, String message,
                                            final boolean bluetooth) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // startActivity returns no result, so the caller is not told whether the
                        // user turned Bluetooth on or changed the location settings.
                        activity.startActivity(new Intent(bluetooth ? BluetoothAdapter.ACTION_REQUEST_ENABLE
                                : Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * A null listener still closes the dialog, because AlertDialog dismisses on any button click.
     */
    public static Dialog createSimpleOkErrorDialog(Activity activity, String title, String message) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.accept, null)
                .create();
    }

    /**
     * The class has only static methods, and the private constructor stops instances.
     */
    private DialogBuilder() {}
}

/*
 * Lets the user replace the devices, areas and gateways of the current place with a database that
 * arrives in one of three ways: a zip file picked through the system picker, a file fetched by a
 * hidden gateway dialog over the REST channel, or a compressed byte stream that comes in chunks
 * while Bluetooth scanning is on. Each path ends with a JSON string passed to
 * confirmReplacingDatabase, which asks the user and then runs replaceDatabase on a new thread. The
 * fragment joins the bus in onCreateView and leaves it in onDestroyView, and Bluetooth scanning
 * follows onResume and onPause. The stream path shares mDataArray, mDialog and a countdown timer
 * that restarts on every chunk.
 */
package com.mivalia.move2.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.csr.ixteno.data.GatewayFileInfo;
import com.squareup.otto.Subscribe;
import com.mivalia.move2.App;
import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.api.RestChannel;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Area;
import com.mivalia.move2.data.model.Gateway;
import com.mivalia.move2.data.model.Place;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.events.MeshRequestEvent;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.events.MeshSystemEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerImportDBFragmentComponent;
import com.mivalia.move2.injector.modules.ImportDBFragmentModule;
import com.mivalia.move2.ui.activities.GatewayDialog;
import com.mivalia.move2.ui.activities.GatewaySelectionActivity;
import com.mivalia.move2.ui.activities.MainActivity;
import com.mivalia.move2.ui.utils.material.ButtonFlatMaterial;
import com.mivalia.move2.ui.utils.material.DialogMaterial;
import com.mivalia.move2.utils.FileUtils;
import com.mivalia.move2.utils.SecurityUtils;
import com.mivalia.move2.utils.ZipUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

/**
 * Fragment to replace the current database (exported to file or cloud)
 */

public class ImportDBFragment extends DaggerFragment {

    private final static String TAG = "ShareDBFragment";

    /**
     * Request code for the system file picker; it is the only request code that onActivityResult
     * handles.
     */
    public static final int PICKFILE_RESULT_CODE = 7;
    /**
     * Length of the stream timer in milliseconds, so 30000 gives the sender 30 seconds after each
     * chunk before the partial data is dropped.
     */
    public static final int TIMEOUT = 30000; //Timeout 30 seconds
    /**
     * Tick interval for the timer; onTick does nothing, so this value has no visible effect.
     */
    public static final int TIMEOUT_INTERVAL = 1000; //Timeout 1 second

    /**
     * Bundle key under which newInstance stores the category that onAttach reads back.
     */
    private static final String ARG_CATEGORY = "category";

    private ButtonFlatMaterial importDatabaseFromFileButton;
    private ButtonFlatMaterial importDatabaseFromCloudButton;

    @Inject
    DBManager mDBManager;

    private WeakReference<MainActivity> mActivity;

    private DialogMaterial mDialog = null;

    private GatewayDialog mGatewayDialog = null;

    /**
     * Gateway selected in the database when the view was built; null switches the cloud button to
     * the recovery path.
     */
    private Gateway mGateway = null;

    /**
     * Stream chunks received so far. It starts empty, grows by one copy per chunk and is emptied
     * again by cancelScanning.
     */
    private byte[] mDataArray = new byte[0];

    /**
     * Set when a REST import or recovery starts. A GATEWAY_FILE_POPUP_CLOSED event is decrypted
     * only while this is true, and it is cleared after a successful decrypt.
     */
    private boolean importingFromCloud;

    /**
     * JSON text read from the last picked zip, before confirmation.
     */
    private String mImportedJson;

    @Inject
    DeviceManager mDeviceManager;

    /**
     * JSON text from the last completely received and decompressed stream.
     */
    private String mJsonDatabase = "";

    /**
     * Starts at 1 and takes the revision carried by each GATEWAY_FILE_INFO_POPUP_CLOSED event.
     */
    private int mParentRevGateway = 1;

    /**
     * Timeout in case the binary image is coming but no end tag is received
     */
    private CountDownTimer countDownTimer = new CountDownTimer(TIMEOUT, TIMEOUT_INTERVAL) {

        // Ticks are ignored; only expiry matters.
        public void onTick(long millisUntilFinished) {
        }

        // On expiry, scanning stops, the progress dialog is hidden, the bytes received so far are
        // dropped and the timer is cancelled.
        public void onFinish() {
            Toast.makeText(getContext(), getString(R.string.timeout_while_importing), Toast.LENGTH_LONG).show();
            cancelScanning();
            cancelTimeout();
        }
    };

    /**
     * The category goes into the arguments Bundle and not a field, so the framework keeps it when
     * it re-creates the fragment.
     */
    public static ImportDBFragment newInstance(int category) {
        ImportDBFragment fragment = new ImportDBFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY, category);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails for any host other than MainActivity, and the catch rethrows with a
            // clearer message. The weak reference does not keep the activity from being collected.
            mActivity = new WeakReference<>((MainActivity) context);

            //Notify section
            int section = getArguments().getInt(ARG_CATEGORY);
            // The host learns which section is shown. This depends on the fragment having been
            // made by newInstance, because getArguments is read without a null check.
            mActivity.get().onSectionAttached(section);

        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must be a MainActivity.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scanning runs only while the fragment is resumed, and startScanning does nothing unless
        // the channel is Bluetooth.
        startScanning();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopScanning();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_share_db, container, false);
        // Events reach the fragment only between this registration and the unregister call in
        // onDestroyView.
        App.bus.register(this);

        //Import from file
        importDatabaseFromFileButton = (ButtonFlatMaterial) rootView.findViewById(R.id.importFromFileButton);
        importDatabaseFromFileButton.setBackgroundColor(getResources().getColor(R.color.windowBackground));
        importDatabaseFromFileButton.setTextColor(getResources().getColor(R.color.tt_gray));
        importDatabaseFromFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pickFileToImport();
            }
        });


        //Import from cloud
        mGateway = mDBManager.getSelectedGateway();
        importDatabaseFromCloudButton = (ButtonFlatMaterial) rootView.findViewById(R.id.importFromCloudButton);
        importDatabaseFromCloudButton.setBackgroundColor(getResources().getColor(R.color.windowBackground));
        importDatabaseFromCloudButton.setTextColor(getResources().getColor(R.color.tt_gray));
        // With a selected gateway, the button imports from it. Without one, it opens gateway
        // selection for recovery.
        if (mGateway != null) {
            String text = getResources().getString(R.string.import_database_from_cloud);
            String importFromMessage;
            // The string resource has a placeholder that gets "gateway" in gateway REST mode and
            // "cloud" otherwise.
            if (MeshLibraryManager.getInstance().getRestMode() == RestChannel.RestMode.GATEWAY) {
                importFromMessage = String.format(text, "gateway");
            } else
                importFromMessage = String.format(text, "cloud");
            importDatabaseFromCloudButton.setText(importFromMessage);
            // The cloud import button is hidden on the Bluetooth channel. importFromRest also
            // requires the REST channel, so any other channel only gets a toast.
            if (MeshLibraryManager.getInstance().getChannel() == MeshLibraryManager.MeshChannel.BLUETOOTH)
                importDatabaseFromCloudButton.setVisibility(View.GONE);
            else
                importDatabaseFromCloudButton.setVisibility(View.VISIBLE);

            importDatabaseFromCloudButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    importFromRest();
                }
            });


        } else {
            // No gateway is selected, so the button is always visible and starts recovery.
            importDatabaseFromCloudButton.setText(getResources().getString(R.string.recovery_from_gateway));
            importDatabaseFromCloudButton.setVisibility(View.VISIBLE);
            importDatabaseFromCloudButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recoverFromRest();
                }
            });
        }
        return rootView;

    }

    private void importFromRest() {
        // The gateway file can only be requested over the REST channel; any other channel shows a
        // toast and changes no state.
        if (MeshLibraryManager.getInstance().getChannel() == MeshLibraryManager.MeshChannel.REST) {
            // The dialog is built for each request and kept hidden; it is on the bus (and reacts to
            // every screen's events) until it is dismissed, when the file comes or the view goes.
            if (mGatewayDialog != null) mGatewayDialog.dismiss();
            mGatewayDialog = new GatewayDialog(getActivity(), getString(R.string.database_sync), null, mGateway);
            mGatewayDialog.setCancelable(false);
            mGatewayDialog.setCanceledOnTouchOutside(false);
            mGatewayDialog.addCancelButton(getString(R.string.cancel));
            mGatewayDialog.hide();
            // Only the request is made here; the file comes back later as a
            // GATEWAY_FILE_POPUP_CLOSED event, handled in onEvent(MeshSystemEvent).
            mGatewayDialog.getDatabaseFileInGateway();
            // Set after the request so that the returning file event is accepted.
            importingFromCloud = true;
        } else
            Toast.makeText(getActivity(), getString(R.string.select_gateway_or_cloud_before_import_cloud), Toast.LENGTH_LONG).show();
    }

    private void recoverFromRest() {
        // Set before the selection screen opens, so a file event that comes after selection passes
        // the check in onEvent(MeshSystemEvent).
        importingFromCloud = true;
        Intent i = new Intent(getActivity(), GatewaySelectionActivity.class);
        i.putExtra("gateway_selection_type", 5);
        // onActivityResult has no case for this request code; in this class the import continues
        // only when a GATEWAY_FILE_POPUP_CLOSED event arrives.
        startActivityForResult(i, GatewayDialog.GATEWAY_SELECTION_REQUEST);
    }

    private void pickFileToImport() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any file is offered; only a picked ".zip" is imported.
        intent.setType("*/*");
        // CATEGORY_OPENABLE limits the choice to content that can be opened as a stream, which the
        // copy in onActivityResult depends on.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, PICKFILE_RESULT_CODE);

    }

    @Override
    public void onDestroyView() {
        // The timer is cancelled first so that onFinish, which calls getString and getContext,
        // cannot fire after the view is gone.
        cancelTimeout();
        if (mGatewayDialog != null) mGatewayDialog.dismiss();
        // Unregistering stops further stream and system events for this instance.
        App.bus.unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(MeshResponseEvent event) {

        // Stream chunks are collected, the end tag triggers decompression, and a timeout or error
        // closes the progress dialog.
        switch (event.what) {
            case DATA_RECEIVE_STREAM:
                // The first chunk of a stream opens the progress dialog; later chunks find mDialog
                // already set.
                if (mDialog == null) {
                    showProgress(getString(R.string.importing_database), getString(R.string.importing_database_waiting));
                }
                // CountDownTimer.start restarts from the full 30 seconds, so the limit counts from
                // the latest chunk, not from the first one.
                countDownTimer.start();//Start or Re-start
                byte[] data = event.data.getByteArray("DatagramOctets");
                // The new array holds the old bytes followed by the chunk; for example, 100 stored
                // bytes plus a 20-byte chunk give a 120-byte array with the chunk at offsets 100
                // to 119.
                byte[] join = new byte[mDataArray.length + data.length];
                System.arraycopy(mDataArray, 0, join, 0, mDataArray.length);
                System.arraycopy(data, 0, join, mDataArray.length, data.length);
                mDataArray = join;
                // Bus events may arrive off the UI thread, so the dialog body is changed through
                // runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialog != null) {
                            //Receiving view
                            TextView textView = new TextView(getContext());
                            textView.setText(getString(R.string.importing_database_receiving));
                            mDialog.setBodyView(textView);
                        }
                    }
                });
                break;
            case DATA_RECEIVE_STREAM_END:
                try {
                    // The timer is stopped before decompressing so that onFinish cannot empty
                    // mDataArray while it is being read.
                    cancelTimeout();
                    stopScanning();
                    // If decompression throws, the stack trace is printed, no confirmation is
                    // shown and execution continues to cancelScanning.
                    mJsonDatabase = ZipUtils.decompress(mDataArray);
                    // The final local fixes the value the runnable will use, even if mJsonDatabase
                    // changes before the runnable runs.
                    final String receivedJson = mJsonDatabase;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //Ask the user before replacing the current db
                            confirmReplacingDatabase(receivedJson);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs on both success and failure: the progress dialog is hidden and the
                // buffer is emptied for the next stream.
                cancelScanning();
                break;
            case TIMEOUT:
                // Acted on only while a progress dialog is open and the timed-out request matches
                // the expected message value; other timeouts are ignored.
                if ((mDialog != null) && (event.data.getInt("_EXPECTEDMESSAGE") == 212)) {
                    Toast.makeText(getContext(), getString(R.string.timeout_while_sharing), Toast.LENGTH_LONG).show();
                    cancelScanning();
                }
                break;
            case ERROR:
                // Uses the same filter as the timeout case, with an error message instead.
                if ((mDialog != null) && (event.data.getInt("_EXPECTEDMESSAGE") == 212)) {
                    Toast.makeText(getContext(), getString(R.string.error_while_sharing), Toast.LENGTH_LONG).show();
                    cancelScanning();
                }
                break;
        }
    }

    @Subscribe
    public void onEvent(MeshSystemEvent event) {

        switch (event.what) {
            case GATEWAY_FILE_INFO_POPUP_CLOSED:
                GatewayFileInfo gatewayFileInfo = event.data.getParcelable("GATEWAYFILEINFO");
                // Only the revision is kept from the file info.
                mParentRevGateway = gatewayFileInfo.revision;
                break;
            case GATEWAY_FILE_POPUP_CLOSED:
                // File events from the gateway dialog are ignored unless this fragment started an
                // import or recovery.
                if (importingFromCloud) {
                    byte[] byteArray = event.data.getByteArray("GATEWAYFILE");
                    try {
                        // The mesh id is the key for aesDecrypt. If decryption throws, the flag
                        // stays set, so a later file event is tried again.
                        final String json = SecurityUtils.aesDecrypt(MeshLibraryManager.getInstance().getMeshId(), byteArray);
                        importingFromCloud = false;
                        confirmReplacingDatabase(json);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Confirm replacing database.
     * If the user want to replace the db, replace it
     *
     * @param json the replacement db
     */
    private void confirmReplacingDatabase(final String json) {
        // The dialog cannot be cancelled from outside, so the user must pick yes or no. Only yes
        // changes the database.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());

        //Set the dialog message
        builder.setMessage(getString(R.string.confirm_replacing_db))
                .setCancelable(false);

        //Add the buttons
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            // replaceDatabase does database work, so it runs on a new thread and not on the UI
            // thread.
            public void onClick(DialogInterface dialog, int id) {
                //User clicked yes so remove replace the db
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        replaceDatabase(json);
                    }
                }).start();
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //User cancelled the dialog
                dialog.cancel();
            }
        });

        //Create the AlertDialog
        AlertDialog alertDialog = builder.create();

        //Show it
        alertDialog.show();
    }

    /**
     * Replace old database with the new one
     *
     * @param json the new database json
     */
    private void replaceDatabase(String json) {
        // The place whose content is replaced is the one whose id Utils.getLatestPlaceIdUsed
        // returns.
        int id = Utils.getLatestPlaceIdUsed(getContext());
        Place place = mDBManager.getPlace(id);

        //Read the json, first check there are no errors
        List<Device> devices = mDBManager.getListDevicesByJson(json, place.getId());
        List<Area> areas = mDBManager.getListAreasByJson(json, place.getId());
        List<Gateway> gateways = mDBManager.getListGatewaysByJson(json, place.getId());
        // All three lists must parse, which means none is null, before anything is deleted. If one
        // is null, the database is untouched and an error toast shows. Empty lists are accepted,
        // so an import with no devices leaves the place with none.
        if ((devices != null) && (areas != null) && (gateways != null)) {
            //Clear database and save the new values
            mDBManager.removeAllDevicesByPlaceId(place.getId());
            mDBManager.removeAreaOfPlaceWithId(place.getId());
            mDBManager.removeAllGatewaysByPlaceId(place.getId());

            // Devices, then areas, then gateways are saved one by one through the create-or-update
            // calls.
            for (int i = 0; i < devices.size(); i++) {
                mDBManager.createOrUpdateDevice(devices.get(i));
            }

            for (int i = 0; i < areas.size(); i++) {
                mDBManager.createOrUpdateArea(areas.get(i));
            }

            for (int i = 0; i < gateways.size(); i++) {
                mDBManager.createOrUpdateGateway(gateways.get(i));
            }
            // After saving, device info is refreshed, before the listeners are told.
            mDeviceManager.refreshInfo();
            // This method runs on the worker thread started by the confirmation dialog, so the
            // toast and the bus post are moved to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), R.string.db_imported, Toast.LENGTH_SHORT).show();
                    // Posted on the UI thread: the listeners reload the place into their views.
                    App.bus.post(new MeshSystemEvent(MeshSystemEvent.SystemEvent.PLACE_CHANGED));
                }
            });
        } else {
            // This is the parse failure branch, reported on the UI thread for the same reason.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), R.string.error_importing_db, Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    /**
     * This stops scanning, hides the progress dialog and drops the bytes received, so the next
     * stream starts empty. The timer is cancelled separately.
     */
    private void cancelScanning() {

        //Stop requesting database
        stopScanning();//Stop scanning
        // hideProgress also clears mDialog, so the next stream opens a fresh dialog.
        hideProgress();
        mDataArray = new byte[0];

    }

    private void cancelTimeout() {
        // The only cancellation of the stream timer; cancelScanning does not call it.
        countDownTimer.cancel();
    }

    /**
     * A new DialogMaterial is built on the UI thread on each call, and mDialog is assigned only
     * when the runnable runs.
     */
    private void showProgress(final String title, final String message) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialog = new DialogMaterial(getContext(), title, null);
                TextView textView = new TextView(getContext());
                textView.setText(message);
                mDialog.setBodyView(textView);
                mDialog.setCancelable(false);
                // Cancel ends the stream the same way a timeout does: scanning stops, the dialog
                // hides and the buffer is emptied.
                mDialog.addCancelButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        cancelScanning();
                    }
                });
                mDialog.setShowProgress(true);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker request code is handled; any other code falls through and does nothing.
        switch (requestCode) {
            case PICKFILE_RESULT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // OK with no data or no URI counts as a failed open; a non-OK result is
                    // ignored without a message.
                    if (data == null || data.getData() == null) {
                        Toast.makeText(getContext(), getString(R.string.error_opening_file), Toast.LENGTH_SHORT).show();

                    } else {

                        Uri uri = data.getData();
                        // A picker returns a content address, not a file path: the content is
                        // copied to a file of the cache folder named as the picked file.
                        String name = uri.getPath();
                        // The display name is queried from the content resolver; if the cursor is
                        // null or has no row, the URI path is used as the name.
                        Cursor cursor = getContext().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
                        if (cursor != null) cursor.close();
                        // Only the last name segment is kept, so the copy always stays in the
                        // cache folder; for example, "a/b/db.zip" becomes "db.zip".
                        File file = new File(getContext().getCacheDir(), new File(name).getName());
                        String extension = FileUtils.getFileExtension(file);
                        // Files whose extension is not ".zip", compared ignoring case, are
                        // rejected before any copying.
                        if (extension.equalsIgnoreCase(".zip")) {
                            try {
                                InputStream in = getContext().getContentResolver().openInputStream(uri);
                                OutputStream out = new FileOutputStream(file);
                                byte[] buffer = new byte[8192];
                                // The content is copied in 8192-byte blocks until read returns -1.
                                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                                in.close();
                                out.close();
                            } catch (IOException e) {
                                Toast.makeText(getContext(), getString(R.string.error_opening_file), Toast.LENGTH_SHORT).show();
                                // break leaves the switch, so nothing is extracted after a failed
                                // copy.
                                break;
                            }

                            //Unzip the compressed file
                            File unzip = new File(FileUtils.getRootAbsolutePath() + File.separator +
                                    "unzip");
                            // Entries are extracted to an "unzip" folder under
                            // FileUtils.getRootAbsolutePath, and the mesh id is passed to
                            // ZipUtils.unzip.
                            unzip.mkdirs();
                            ZipUtils.unzip(file.getAbsolutePath(), unzip.getAbsolutePath(),
                                    MeshLibraryManager.getInstance().getMeshId());
                            // The cached zip copy is deleted once extraction is done.
                            file.delete();

                            File[] fileArray = unzip.listFiles();
                            // Exactly one extracted file is accepted; zero or several files go to
                            // the error branch.
                            if (fileArray.length == 1) {
                                File fileToImport = fileArray[0];
                                BufferedReader br = null;
                                StringBuilder sb = new StringBuilder();

                                //Read the file
                                try {
                                    String line;
                                    br = new BufferedReader(new FileReader(fileToImport));

                                    // readLine drops line breaks, so lines are joined directly;
                                    // for JSON this only removes whitespace between tokens, as in
                                    // "{\n\"a\":1\n}" becoming "{\"a\":1}".
                                    while ((line = br.readLine()) != null) {
                                        sb.append(line);
                                    }
                                    br.close();
                                } catch (IOException e) {
                                    Toast.makeText(getContext(), getString(R.string.error_opening_file), Toast.LENGTH_SHORT).show();
                                    // As in the copy step, break leaves the switch without asking
                                    // for confirmation.
                                    break;
                                }
                                //Save the db as string
                                mImportedJson = sb.toString();

                                //Delete unzipped file
                                fileToImport.delete();
                                // The folder is deleted after its only file, since File.delete
                                // cannot remove a directory that still has entries.
                                unzip.delete();

                                //Ask the user before replacing the current db
                                confirmReplacingDatabase(mImportedJson);

                            } else {
                                //If unzip does not contain the file we want, remove the
                                // unzip folder (its files first, or later imports find them too)
                                for (File extracted : fileArray) extracted.delete();
                                unzip.delete();
                                Toast.makeText(getContext(), getString(R.string.error_opening_file), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // The chosen file is not a zip, so nothing is copied or extracted.
                            Toast.makeText(getContext(), getString(R.string.invalid_file_extension), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                break;
        }
    }

    /**
     * The dialog is hidden and mDialog is cleared together on the UI thread, so the next chunk
     * sees null and shows a new progress dialog.
     */
    private void hideProgress() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null)
                    mDialog.hide();
                mDialog = null;
            }
        });
    }

    private void startScanning() {
        // The request is posted only when the library instance exists and the channel is
        // Bluetooth; the "DatagramOctets" flag set to true turns continuous scanning on.
        if (MeshLibraryManager.getInstance() != null && MeshLibraryManager.getInstance().getChannel() == MeshLibraryManager.MeshChannel.BLUETOOTH) {
            Bundle data = new Bundle();
            data.putBoolean("_ Command from wearable", false);
            data.putBoolean("DatagramOctets", true);
            App.bus.post(new MeshRequestEvent(MeshRequestEvent.RequestEvent.SET_CONTINUOUS_SCANNING, data));
        }
    }

    private void stopScanning() {
        // Same guard as startScanning, with the "DatagramOctets" flag set to false to turn
        // continuous scanning off.
        if (MeshLibraryManager.getInstance() != null && MeshLibraryManager.getInstance().getChannel() == MeshLibraryManager.MeshChannel.BLUETOOTH) {
            Bundle data = new Bundle();
            data.putBoolean("_ Command from wearable", false);
            data.putBoolean("DatagramOctets", false);
            App.bus.post(new MeshRequestEvent(MeshRequestEvent.RequestEvent.SET_CONTINUOUS_SCANNING, data));
        }
    }


    @Override
    protected void initializeInjector(AppComponent appComponent) {
        // The component is built from the app component and a module that wraps this fragment, and
        // it fills mDBManager and mDeviceManager. onCreateView reads mDBManager, so injection must
        // have happened before then.
        DaggerImportDBFragmentComponent.builder()
                .appComponent(appComponent)
                .importDBFragmentModule(new ImportDBFragmentModule(this))
                .build().inject(this);
    }
}

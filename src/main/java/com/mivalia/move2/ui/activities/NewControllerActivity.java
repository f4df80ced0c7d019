package com.mivalia.move2.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.csr.ixteno.DeviceInfo;
import com.squareup.otto.Subscribe;
import com.mivalia.move2.App;
import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.api.Association;
import com.mivalia.move2.api.BluetoothChannel;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Controller;
import com.mivalia.move2.data.model.devices.AppearanceDevice;
import com.mivalia.move2.data.model.devices.ScanDevice;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerNewControllerActivityComponent;
import com.mivalia.move2.injector.modules.NewControllerActivityModule;
import com.mivalia.move2.ui.fragments.ControllersFragment;
import com.mivalia.move2.ui.fragments.DaggerFragment;
import com.mivalia.move2.ui.fragments.DetectedControllersFragment;
import com.mivalia.move2.ui.fragments.Utils;
import com.mivalia.move2.ui.utils.material.ButtonFlatMaterial;
import com.mivalia.move2.ui.utils.material.DialogMaterial;
import com.mivalia.move2.ui.utils.material.ProgressBarDeterminateMaterial;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Lists scanned controllers, asks for an auth code, associates the chosen one over the mesh and
 * stores it in the database. Mesh results arrive through the App.bus subscription in onEvent.
 */
public class NewControllerActivity extends DaggerAppCompatActivity {

    /**
     * Tag for DEBUG purposes
     */
    public static final String TAG = "NewControllerActivity";

    public static final String KEY_DEVICE_ID = "DEVICE_ID";

    public static final int NEW_CONTROLLER_REQUEST = 15;

    DialogMaterial mDialog = null;

    ProgressBarDeterminateMaterial mDeterminateProgressBar;

    TextView progressText = null;

    /**
     * Current Request Device State
     */
    private DeviceInfo mCurrentRequestState = null;

    /**
     * {@link DBManager} helper class to manage DB
     */
    @Inject
    DBManager mDBManager;

    /**
     * Current Association request ID used to cancel if needed
     */
    private int mAssociationRequestId;

    /**
     * List of discovered devices
     */
    private ArrayList<ScanDevice> mDiscoveredDevices = new ArrayList<>();

    /**
     * Map of  discovered devices appearances
     */
    private HashMap<Integer, AppearanceDevice> mAppearances = new HashMap<>();

    /**
     * Currently displayed fragment
     */
    DaggerFragment mCurrentFragment;

    /**
     * Progress Bar
     */
    ProgressBar mCircularProgressBar;

    private Context mThis;

    /**
     * Temp controller to store information to insert into DB
     */
    private Controller mTempController;

    /**
     * Reference to associated toolbar
     */
    private Toolbar mToolbar;

    /**
     * Device ID given to the first controller when no device or controller IDs are stored yet.
     */
    public static final int FIRST_ID_IN_RANGE = 32769;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the framework throws.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_new_device);

        // Registered here and unregistered in onDestroy, so events are only received while the
        // activity exists.
        App.bus.register(this);

        /* We Need to cache Activity Context */
        mThis = this;

        mToolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        /* Progress Bar */
        mCircularProgressBar = (ProgressBar) findViewById(R.id.circular_progress_bar);

        getSupportActionBar().setElevation(0f);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        DetectedControllersFragment fragment = new DetectedControllersFragment();
        hideProgressBar();
        /* We need to update toolbar title everytme we update fragment*/
        mToolbar.setTitle(getString(R.string.detected_controllers));
        // mCurrentFragment is still null on a fresh instance, so onCreate always takes the add
        // branch.
        if (mCurrentFragment == null) {
            transaction.add(R.id.fragment, fragment);

        } else {
            transaction.replace(R.id.fragment, fragment);
        }
        mCurrentFragment = fragment;
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        /* Handle action back bar*/
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Unregister first so no mesh event touches the dialog while it is being dismissed; a
        // dialog still open at destroy would leak its window.
        App.bus.unregister(this);
        dismissAllDialogs();
        super.onDestroy();
    }

    private void dismissAllDialogs() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Hide Circular Progress Bar
     */
    public void hideProgressBar() {
        mCircularProgressBar.setVisibility(View.GONE);
    }

    /**
     * Show circular progress bar
     */
    public void showProgressBar() {
        mCircularProgressBar.setVisibility(View.VISIBLE);
    }

    EditText authCodeText;

    /**
     * Display Ask Authentication Code Dialog
     */
    public void askAuthCode(final ScanDevice device) {
        // An open mDialog is reused. Buttons and their listeners are attached only when the dialog
        // is created here, while the body view and authCodeText are replaced on every call.
        if (mDialog == null) {
            mDialog = new DialogMaterial(this, getString(R.string.security), null);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.addCancelButton(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* Close dialog */
                    mDialog.dismiss();
                    /* Deselect item on List */
                    deselectDevice();
                    /* Delete current dialog reference */
                    mDialog = null;
                }
            });
            mDialog.addAcceptButton(getString(R.string.next), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String text = authCodeText.getText().toString();

                    try {

                        // Empty input leaves the device's auth code unchanged, and association
                        // still goes ahead.
                        if (text.length() != 0) {

                            // Packs the first eight bytes of the text (default charset) into a
                            // long, most significant first, padding with zero bytes. Example: "AB"
                            // gives 0x4142000000000000. Bytes past the eighth are ignored, and a
                            // first byte of 0x80 or more makes the value negative.
                            byte[] buffer = text.getBytes();

                            long value = 0;
                            for (int i = 0; i < AUTH_CODE_LENGTH / 2;
                                 ++i) {   // moving along the buffer until its end or 8 passes
                                if (buffer.length > i) {
                                    value = (value << 8) + (buffer[i] & 0xFF);   // adding to holder from both "sides"
                                } else {
                                    value = (value << 8) + 0;   // else adding zeros
                                }
                            }
                            device.setAuthCode(value);
                        }

                    } catch (Exception e) {
                        // Any exception while encoding aborts the flow: the dialog closes and the
                        // list selection is cleared.
                        Toast.makeText(NewControllerActivity.this, getString(R.string.wrong_auth_code),
                                Toast.LENGTH_SHORT).show();
                        mDialog.dismiss();
                        mDialog = null;
                        deselectDevice();
                        hide_keyboard();
                        return;
                    }


                    mDialog.dismiss();
                    mDialog = null;

                    hide_keyboard();

                    /* Check if this controller is already associated  */
                    if (!isControllerAlreadyAssociated(device)) {
                        startAssociation(device);
                    } else {
                        Toast.makeText(mThis, getString(R.string.this_controller_is_already_a_member_of_the_mesh), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.fragment_security, null);
        authCodeText = (EditText) v.findViewById(R.id.auth_code);

        mDialog.setBodyView(v);
        mDialog.show();
    }


    /**
     * Compares the stored UUID exactly, case included, and only among controllers of the current
     * place; scanned UUIDs are stored upper-case.
     */
    private boolean isControllerAlreadyAssociated(ScanDevice scanResult) {
        List<Controller> mControllers = mDBManager.getAllControllersFromCurrentPlace();
        for (Controller controller : mControllers) {
            if (controller.getUuid().equals(scanResult.uuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the association process with the selected Scan Result device
     *
     */
    public void startAssociation(final ScanDevice device) {

        // Generate a device Id number for the controller: take the last ID in the list of all
        // controllers and devices and add one, or start at the first ID in range.
        List<Integer> devices = mDBManager.getAllDevicesAndControllersIDsList();
        // The new ID is one above the last list entry, so it is unique only while that list ends
        // with the highest ID in use. Example: last ID 32771 gives 32772.
        int id;
        if (devices.size() > 0) {
            id = devices.get(devices.size() - 1) + 1;
        } else {
            id = FIRST_ID_IN_RANGE;
        }

        mTempController = new Controller();
        mTempController.setUuid(device.uuid);
        mTempController.setAuthCode(device.getAuthCode());

        // Authentication is requested unless the auth code equals Constants.INVALID_VALUE. The
        // returned ID is kept so the cancel button can cancel this transaction.
        mAssociationRequestId =
                Association.associateDevice(device.getUuidHash(), device.getAuthCode(), device.getAuthCode() == Constants.INVALID_VALUE ? false : true,
                        id);

        /* Create Association Progress Dialog */
        if (mDialog == null) {
            mDialog = new DialogMaterial(this, getString(R.string.associating_controller), null);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.addCancelButton(getString(R.string.cancel));
            mDialog.setOnCancelButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean success = false;

                    /* Check if associate request can be cancelled */
                    try {
                        // A thrown IllegalArgumentException means the transaction could not be
                        // cancelled; the dialog then stays open.
                        BluetoothChannel.cancelTransaction(mAssociationRequestId);
                        success = true;
                    } catch (IllegalArgumentException e) {
                    }

                    if (success) {
                        mDialog.dismiss();
                        deselectDevice();
                        mDialog = null;
                    } else {
                        Toast.makeText(getBaseContext(), "Could not cancel!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /* Get Cancel Button and enable it */
        ButtonFlatMaterial cancelButton = mDialog.getButtonCancel();
        // Re-enabled on each start because a non-cancellable progress event disables it on the
        // shared dialog.
        if (cancelButton != null) {
            cancelButton.setEnabled(true);
        }

        /* Set layout to dialog */
        LayoutInflater inf = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inf.inflate(R.layout.fragment_associating, null);

        /* Save progress bar and progress text for updates */
        mDeterminateProgressBar = (ProgressBarDeterminateMaterial) v.findViewById(R.id.progress_bar);
        progressText = (TextView) v.findViewById(R.id.progress_text);

        mDialog.setBodyView(v);

        /* Update it to 0 */
        updateProgress(0);

        /* Show dialog */
        mDialog.show();
    }

    /**
     * Update progress into Dialog
     */
    private void updateProgress(final int stage) {
        // Posts to the UI thread so it can be called from event handlers on any thread; does
        // nothing before startAssociation has set the progress bar.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDeterminateProgressBar != null) {
                    /* Update progress bar */
                    mDeterminateProgressBar.setProgress(stage);
                    /* Update progress text */
                    progressText.setText(getString(R.string.associating_controller) + " " + stage + " %");
                }
            }
        });
    }

    /**
     * Informs the user the end result of the Association procedure; if the result lies in a
     * failure, it notifies the user, otherwise, it opens the controller detail screen
     */
    private void associationComplete(boolean associated) {
        // Both outcomes dismiss the progress dialog; success also opens the detail screen.
        if (associated) {

            launchDetailControllerActivity();
            dismissAllDialogs();

        } else {
            Toast.makeText(this, getString(R.string.association_failed), Toast.LENGTH_SHORT).show();
            if (mDialog != null) {
                /* Dismiss UI thread */
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                });
            }
        }
    }

    private void launchDetailControllerActivity() {

        Intent intent = new Intent(this, DetailControllerActivity.class);
        // Passes the ID of the controller returned by the database; request code 11 must match the
        // check in onActivityResult.
        intent.putExtra("EXTRA_DEVICE", mTempController.getDeviceID());
        startActivityForResult(intent, ControllersFragment.DETAIL_CONTROLLER_REQUEST);

    }


    /**
     * Event Handler at this point we only expect CSRMesh library  events
     */
    @Subscribe
    public void onEvent(MeshResponseEvent meshResponse) {

        // Events without a data bundle are ignored.
        if (meshResponse == null || meshResponse.data == null) {
            return;
        }
        /* Depending of the response what we will handle the response*/
        switch (meshResponse.what) {
            case DEVICE_UUID:

                /* Get the Scan Result from UUID*/
                ParcelUuid uuidParcel = meshResponse.data.getParcelable("UUID");
                // Appearances are keyed by this hash because they can arrive before or after the
                // UUID event.
                int uuidHash = meshResponse.data.getInt("UUIDHASH31");
                int rssi = meshResponse.data.getInt("RSSI");
                int ttl = meshResponse.data.getInt("TTL");

                boolean updated = false;
                for (ScanDevice device : mDiscoveredDevices) {
                    // UUIDs are compared ignoring case, since new entries are stored upper-case. A
                    // repeat sighting refreshes rssi, ttl and appearance instead of adding a
                    // duplicate.
                    if (uuidParcel != null && device.uuid.equalsIgnoreCase(uuidParcel.toString())) {
                        device.rssi = rssi;
                        device.ttl = ttl;
                        /* Check if we have appearance for this device, and save it at the moment to Scan Device*/
                        if (mAppearances.containsKey(uuidHash)) {
                            device.setAppearance(mAppearances.get(uuidHash));
                        }
                        device.updated();
                        updateList();
                        updated = true;
                        break;
                    }
                }

                if (!updated && uuidParcel != null) {
                    ScanDevice scanDevice = new ScanDevice(uuidParcel.toString().toUpperCase(), rssi, uuidHash, ttl);
                    /* Check if we have appearance for this device, and save it at the moment to Scan Device*/
                    if (mAppearances.containsKey(uuidHash)) {
                        scanDevice.setAppearance(mAppearances.get(uuidHash));
                    }
                    mDiscoveredDevices.add(scanDevice);
                    updateList();
                }

                break;

            case DEVICE_APPEARANCE:
                byte[] appearance = meshResponse.data.getByteArray("APPEARANCE");
                String shortName = meshResponse.data.getString("SHORTNAME");
                int UuidHash = meshResponse.data.getInt("UUIDHASH31");

                /* Check if the controller is on controller list of found devices*/
                for (ScanDevice device : mDiscoveredDevices) {
                    // Every listed device with this hash gets the appearance; the cached entry
                    // replaces any earlier one for the same hash.
                    if (device.uuidHash == UuidHash) {
                        device.setAppearance(new AppearanceDevice(appearance, shortName));
                        device.updated();
                    }
                }
                /* Save appearance to be used after controller is found*/
                mAppearances.put(UuidHash, new AppearanceDevice(appearance, shortName));
                updateList();
                break;
            case ASSOCIATION_PROGRESS:
                int progress = meshResponse.data.getInt("_ Association progress");
                boolean cancellable = meshResponse.data.getBoolean("_CANCELLABLE");
                // Once a progress event says the request can't be cancelled, the cancel button
                // stays disabled until the next startAssociation.
                if (!cancellable) {
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mDialog != null) {
                                mDialog.getButtonCancel().setEnabled(false);
                            }
                        }
                    });
                }
                updateProgress(progress);
                break;
            case DEVICE_ASSOCIATED:
                /* Get Controller data */
                int deviceID = meshResponse.data.getInt("DeviceIdSrc");
                int deviceHash = meshResponse.data.getInt("UUIDHASH31");
                byte[] reset_key = meshResponse.data.getByteArray("EXTRA_RESET_KEY");

                /* Set controller parameters*/
                mTempController.setDeviceID(deviceID);
                mTempController.setDeviceHash(deviceHash);
                mTempController.setDmKey(reset_key);
                mTempController.setPlaceID(Utils.getLatestPlaceIdUsed(this));
                mTempController.setAssociated(true);
                mTempController.setUpdateDate(Calendar.getInstance().getTimeInMillis());

                // Relies on an appearance having been received for this hash; the name is its
                // trimmed short name plus the ID offset from MIN_DEVICE_ID.
                AppearanceDevice ad = mAppearances.get(deviceHash);
                /* Name is the short name followed by the ID offset from MIN_DEVICE_ID */
                mTempController.setName(ad.getShortName().trim() + " "
                        + (deviceID - com.mivalia.move2.ui.utils.Constants.MIN_DEVICE_ID));

                /* Insert new controller into Database*/
                mTempController = mDBManager.createOrUpdateController(mTempController);

                // mTempController now holds the controller returned by the database, whose device
                // ID the detail screen receives.
                associationComplete(true);
                break;
            case TIMEOUT:

                int message_id = meshResponse.data.getInt("_EXPECTEDMESSAGE");
                // Only these three expected message IDs are handled; other timeouts are ignored.
                if (message_id == 102) {
                    associationComplete(false);
                } else if (message_id == 209) {
                    int deviceId = meshResponse.data.getInt("DeviceIdSrc");
                    /* Check if we can give device a default controller name */
                    if (mCurrentRequestState == DeviceInfo.APPEARANCE) {
                        mTempController.setName(getString(R.string.controller) + " "
                                + (deviceId - com.mivalia.move2.ui.utils.Constants.MIN_DEVICE_ID));
                        mTempController = mDBManager.createOrUpdateController(mTempController);
                    }
                } else if (message_id == 203) {
                    associationComplete(true);
                }

                break;
            case ERROR:
                Log.e(TAG, "Error on expected message " + meshResponse.data.getInt("_EXPECTEDMESSAGE"));
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11 comes from launchDetailControllerActivity; a successful detail screen
        // closes this one with RESULT_OK too.
        if (requestCode == ControllersFragment.DETAIL_CONTROLLER_REQUEST && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Update fragment list
     */
    private void updateList() {
        if (mCurrentFragment instanceof DetectedControllersFragment) {
            ((DetectedControllersFragment) mCurrentFragment).updateList(getDiscoveredDevices());
        }
    }

    /**
     * Deselect item from fragment list
     */
    private void deselectDevice() {
        if (mCurrentFragment instanceof DetectedControllersFragment) {
            ((DetectedControllersFragment) mCurrentFragment).deselectDevice();
        }
    }

    /**
     * Builds a new filtered list on each call: devices without an appearance stay hidden until one
     * arrives, and gateways are dropped by appearance or by a name containing "csrmeshgw" in any
     * case.
     */
    public ArrayList<ScanDevice> getDiscoveredDevices() {
        ArrayList<ScanDevice> mFilterDevices = new ArrayList<>();
        for (ScanDevice discoveredDevice : mDiscoveredDevices) {
            if (discoveredDevice.hasAppearance() && discoveredDevice.getAppearance() != AppearanceDevice.GATEWAY_APPEARANCE && !discoveredDevice.getName().toLowerCase().contains("csrmeshgw")) {
                mFilterDevices.add(discoveredDevice);
            }
        }
        return mFilterDevices;
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        DaggerNewControllerActivityComponent.builder()
                .appComponent(appComponent)
                .newControllerActivityModule(new NewControllerActivityModule(this))
                .build()
                .inject(this);
    }

    /**
     * Control Virtual Keyboard visibility
     */
    private void hide_keyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Half this length, 8 bytes, fills the 64-bit auth code.
     */
    private static final int AUTH_CODE_LENGTH = 16;

}

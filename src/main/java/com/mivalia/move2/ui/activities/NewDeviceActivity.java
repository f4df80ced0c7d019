/*
 * Runs the flow for adding a mesh device: scanning, optional auth-code entry, association, then
 * reading the device's configuration and per-model group counts before opening a follow-up screen.
 * Scan results and every reply arrive as MeshResponseEvent objects on App.bus, and onEvent turns
 * each one into a list update or the next request in a chain: association, optional appearance,
 * model low, model high, then one group query per supported model. The device being built lives in
 * mTempDevice and is saved through DeviceManager after most steps. An association timeout covers
 * replies that never come, and a retry wait re-enables scanning after a failure.
 */
package com.mivalia.move2.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.csr.ixteno.DeviceInfo;
import com.squareup.otto.Subscribe;
import com.mivalia.move2.App;
import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.api.Association;
import com.mivalia.move2.api.ConfigModel;
import com.mivalia.move2.api.GroupModel;
import com.mivalia.move2.data.model.devices.AppearanceDevice;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.devices.MoveDevice;
import com.mivalia.move2.data.model.devices.ScanDevice;
import com.mivalia.move2.data.model.devices.UnknownDevice;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerNewDeviceActivityComponent;
import com.mivalia.move2.injector.modules.NewDeviceActivityModule;
import com.mivalia.move2.ui.fragments.AddDeviceFragment;
import com.mivalia.move2.ui.fragments.DaggerFragment;
import com.mivalia.move2.ui.fragments.DetectedDevicesFragment;
import com.mivalia.move2.ui.fragments.QRCodeFragment;
import com.mivalia.move2.ui.fragments.ShortCodeFragment;
import com.mivalia.move2.ui.fragments.Utils;
import com.mivalia.move2.ui.fragments.WizardMoveFirstFragment;
import com.mivalia.move2.ui.interfaces.NewDeviceInterface;
import com.mivalia.move2.ui.interfaces.SwitchFragmentInterface;
import com.mivalia.move2.ui.utils.material.DialogMaterial;
import com.mivalia.move2.ui.utils.material.ProgressBarDeterminateMaterial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.inject.Inject;

/**
 * Fragments are swapped, scanning is toggled and association is started through the overridden
 * methods. Everything after the association request is driven by bus events delivered to onEvent,
 * so those handlers depend on the fields set by earlier steps.
 */
public class NewDeviceActivity extends DaggerAppCompatActivity implements NewDeviceInterface, SwitchFragmentInterface
{

    public static final String TAG = "NewDeviceActivity";
    /**
     * Ids accepted by switchToFragment. Each of the four values maps to one hosted fragment
     * screen.
     */
    public static final int FRAGMENT_NEW_DEVICE = 1;
    public static final int FRAGMENT_DEVICES_LIST = 2;
    public static final int FRAGMENT_QRCODE = 3;
    public static final int FRAGMENT_SHORTCODE = 4;
    public static final String KEY_DEVICE_ID = "DEVICE_ID";
    public static final int NEW_DEVICE_REQUEST = 10;
    /**
     * Id given to the first device when the manager holds no devices. Each later device gets the
     * last listed id plus one.
     */
    public static final int FIRST_ID_IN_RANGE = 0x8001;
    /**
     * A scan turns itself off after 120000 ms, which is two minutes, unless it is stopped sooner.
     */
    private static final int SCANNING_PERIOD_MS = 120000;
    private static final String GATEWAY_FILTER = "csrmeshgw";
    /**
     * The progress bar is split into three bands: association fills 0 to 50, the appearance and
     * model info replies fill 50 to 60, and the group queries fill 60 to 100.
     */
    private static final int ASSOCIATION_COMPLETE_PERCENT = 50;
    private static final int APPEARANCE_AND_MODELS_COMPLETE_PERCENT = 60;
    /**
     * After a failure, this is how long the wake dialog stays up before scanning restarts.
     */
    private static final int TIME_RETRY_WAIT_DURATION_MS = 16000;
    /**
     * Every updateProgress call re-arms this timeout, so it measures the time since the last
     * progress, not the total time of the association.
     */
    private static final int ASSOCIATION_TIMEOUT_MS = 53000;
    private static final int AUTH_CODE_LENGTH = 16;
    DaggerFragment mCurrentFragment;
    private Toolbar mToolbar;
    private LinearLayout mBackButton;
    private int mAssociationRequestId;
    /**
     * The config-info request still waiting for a reply. The TIMEOUT handler reads it to decide
     * which request to skip to next, and null means no such request is pending.
     */
    private DeviceInfo mCurrentRequestState = null;
    private MoveDevice mMove;
    /**
     * Runs the scan timeout and the association timeout. It is created with the activity, so its
     * callbacks run on the activity's thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Set only by DEVICE_ASSOCIATED and cleared by startAssociation. It decides which branch
     * mAssociationTimeout takes.
     */
    private boolean mDeviceAssociated = false;
    private DialogMaterial mWakeDialog;
    /**
     * Runs only the retry wait, so it can be cancelled apart from the timeouts on mHandler.
     */
    private Handler mDelayHandler = new Handler();

    /**
     * Raw scan results, including gateways and entries with no appearance yet.
     * getDiscoveredDevices filters this list before it is shown.
     */
    private ArrayList<ScanDevice> mDiscoveredDevices = new ArrayList<>();
    /**
     * Step counter and total for the current progress band. They are reset at the start of the
     * info stage and again at the start of the group stage.
     */
    private int mPostAssociationStep;
    private int mNumPostAssociationSteps;
    /**
     * Appearances keyed by 31-bit UUID hash. Appearance and UUID events can come in either order,
     * so this cache lets a device found later, or the device being associated, still get its
     * appearance.
     */
    private HashMap<Integer, AppearanceDevice> mAppearances = new HashMap<>();
    ProgressBar mCircularProgressBar;
    ProgressBarDeterminateMaterial mDeterminateProgressBar;
    DialogMaterial mDialog = null;
    EditText authCodeText;
    TextView progressText = null;
    TextView searchingText = null;
    /**
     * The device built after DEVICE_ASSOCIATED. It is replaced by the value createOrUpdateDevice
     * returns, so later steps work on the saved copy.
     */
    private Device mTempDevice;
    private int mDeviceIdToPass;

    @Inject
    DeviceManager mDeviceManager;

    /**
     * Fires when the scan period runs out and stops scanning through the same path as a manual
     * stop.
     */
    private Runnable mScanningTimeOutCallback = new Runnable()
    {
        @Override
        public void run()
        {
            setDeviceScanEnabled(false);
        }
    };
    private Runnable mAssociationTimeout = new Runnable()
    {
        @Override
        public void run()
        {
            // When association never completed, this counts as a failed association and starts the
            // wake-and-retry wait. Otherwise it reports that the config query failed and closes
            // the dialog; the wake dialog that replaces it closes when the retry wait ends.
            if (!mDeviceAssociated)
            {
                associationComplete(false);
            }
            else
            {
                Toast.makeText(NewDeviceActivity.this, getString(R.string.associate_config_query_fail), Toast
                        .LENGTH_SHORT).show();
                mDelayHandler.postDelayed(waitTimeOut, TIME_RETRY_WAIT_DURATION_MS);
                closeAssociationDialog();
            }
        }
    };
    /**
     * Models still waiting for a group-count reply. The head is the model whose query is
     * outstanding, and a reply only counts when it matches that head.
     */
    private Queue<Integer> mModelsToQueryForGroups = new
            LinkedList<>();

    /**
     * Ends the retry wait: scanning restarts and the wake dialog opened by closeAssociationDialog
     * is dismissed.
     */
    private Runnable waitTimeOut = new Runnable()
    {
        @Override
        public void run()
        {
            setDeviceScanEnabled(true);

            if (mWakeDialog != null)
            {
                mWakeDialog.dismiss();
                mWakeDialog=null;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.activity_new_device);
        // Keeps the screen on for the whole scan and association flow, which can take up to the
        // two-minute scan period or longer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Events are delivered to onEvent from here until onDestroy unregisters this activity.
        App.bus.register(this);
        // Shared MoveDevice instance used to start the wake burst after a failure and to stop it
        // in onPause.
        mMove = MoveDevice.getInstance();

        mBackButton = (LinearLayout) findViewById(R.id.butBack);
        mBackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Finishing runs the onPause and onDestroy cleanup: the list is cleared and the
                // callbacks and dialogs are removed.
                finish();
            }
        });

        mCircularProgressBar = (ProgressBar) findViewById(R.id.circular_progress_bar);
        mCircularProgressBar.setIndeterminate(true);

        searchingText = (TextView) findViewById(R.id.searchingTxt);

        // The flow always opens on the add-device screen.
        switchToFragment(FRAGMENT_NEW_DEVICE);

    }

    @Override
    public void switchToFragment(int fragmentId)
    {
        DaggerFragment fragment = null;

        switch (fragmentId)
        {
            case FRAGMENT_NEW_DEVICE:
                fragment = new AddDeviceFragment();
                // The add-device and list screens hide the spinner and restore the instruction
                // text. The QR and short-code screens leave the spinner as it is.
                hideProgressBar();
                break;
            case FRAGMENT_DEVICES_LIST:
                fragment = new DetectedDevicesFragment();
                hideProgressBar();
                break;
            case FRAGMENT_QRCODE:
                fragment = new QRCodeFragment();
                break;
            case FRAGMENT_SHORTCODE:
                fragment = new ShortCodeFragment();
                break;
        }

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        // The container is empty the first time, so the fragment is added. Later calls replace
        // whatever is there.
        if (mCurrentFragment == null)
        {
            transaction.add(R.id.fragment, fragment);
        }
        else
        {
            transaction.replace(R.id.fragment, fragment);
        }

        // Kept so that updateList and deselectDevice can check which screen is showing.
        mCurrentFragment = fragment;

        transaction.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Home from the short-code screen goes back to the add-device screen. From any
                // other screen it leaves the activity.
                if (mCurrentFragment instanceof ShortCodeFragment)
                {
                    switchToFragment(NewDeviceActivity.FRAGMENT_NEW_DEVICE);
                }
                else
                {
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    public void hideProgressBar()
    {
        mCircularProgressBar.setVisibility(View.GONE);
        searchingText.setText(getResources().getString(R.string.newDeviceActivity_instruction));
    }

    public void showProgressBar()
    {
        mCircularProgressBar.setVisibility(View.VISIBLE);
        searchingText.setText(getResources().getString(R.string.new_device_searching));
    }

    @Override
    public void setDeviceScanEnabled(boolean enabled)
    {
        if (enabled)
        {
            // The auto-stop is posted before discovery starts. Disabling removes every pending
            // copy, so a manual stop leaves no stale callback that could stop a later scan.
            mHandler.postDelayed(mScanningTimeOutCallback, SCANNING_PERIOD_MS);
            Association.discoverDevices(true);
            showProgressBar();
        }
        else
        {
            Association.discoverDevices(false);
            mHandler.removeCallbacks(mScanningTimeOutCallback);
            hideProgressBar();
        }
    }

    @Override
    public void associateDevice(final ScanDevice device, boolean auth)
    {
        // Devices that need no auth start associating at once. Otherwise a dialog asks for the
        // code first.
        if (!auth)
        {
            startAssociation(device);
        }
        else
        {
            // The dialog and its buttons are built only while mDialog is null. The body is
            // inflated again on every call, so the code field starts empty and authCodeText points
            // at the field being shown.
            if (mDialog == null)
            {
                mDialog = new DialogMaterial(this, getString(R.string.security), null);
                mDialog.setCancelable(false);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.addCancelButton(getString(R.string.cancel), new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The work is posted to the view so it runs after the click has been
                        // handled, not inside the listener.
                        v.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                deselectDevice();
                                mDialog.dismiss();
                                mDialog = null;
                            }
                        });

                    }
                });

                mDialog.addAcceptButton(getString(R.string.next), new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        v.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {

                                String code = authCodeText.getText().toString();

                                try
                                {
                                    // With an empty field no code is set, and association goes
                                    // ahead with whatever auth code the device already carries.
                                    if (code.length() != 0)
                                    {
                                        // first 8 hex digits form the upper 32 bits, the rest the lower bits
                                        long authCode = ~0L;
                                        // For input 0123456789ABCDEF, the top is 0x01234567
                                        // shifted to 0x0123456700000000, the bottom is 0x89ABCDEF,
                                        // and the OR gives 0x0123456789ABCDEF.
                                        long top = Long.parseLong(code.substring(0, 8), 16) & authCode;
                                        top = top << 32;
                                        // Input shorter than eight characters makes substring
                                        // throw, and non-hex input makes parseLong throw. Both
                                        // land in the catch below.
                                        long bottom = Long.parseLong(code.substring(8), 16) & authCode;
                                        authCode = top | bottom;
                                        device.setAuthCode(authCode);
                                    }
                                }
                                catch (Exception ex)
                                {
                                    // A bad code ends this attempt: the dialog closes, the
                                    // selection in the list is cleared and nothing is sent to the
                                    // device.
                                    Toast.makeText(NewDeviceActivity.this, getString(R.string.wrong_auth_code),
                                            Toast.LENGTH_SHORT).show();
                                    mDialog.dismiss();
                                    mDialog = null;
                                    deselectDevice();
                                    hideKeyboard();
                                    return;
                                }
                                // mDialog is cleared before startAssociation, so it builds a new
                                // dialog titled for association instead of reusing the security
                                // one.
                                mDialog.dismiss();
                                mDialog = null;
                                hideKeyboard();
                                startAssociation(device);
                            }
                        });
                    }
                });
            }
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View body = inflater.inflate(R.layout.fragment_security, null);
            authCodeText = (EditText) body.findViewById(R.id.auth_code);
            mDialog.setBodyView(body);
            mDialog.show();
        }
    }

    public void startAssociation(ScanDevice device)
    {

        // The new id is one above the last id in the manager's list. For example, a list ending in
        // 0x8002 gives 0x8003, and an empty list gives FIRST_ID_IN_RANGE.
        List<Integer> allDevicesIDsList = mDeviceManager.getAllDevicesIDsList();
        int deviceId;

        if (allDevicesIDsList.size() > 0)
        {
            deviceId = allDevicesIDsList.get(allDevicesIDsList.size() - 1) + 1;
        }
        else
        {
            deviceId = NewDeviceActivity.FIRST_ID_IN_RANGE;
        }

        // The new attempt counts as unassociated until DEVICE_ASSOCIATED arrives, so a timeout in
        // the meantime is treated as a failed association.
        mDeviceAssociated = false;
        mHandler.postDelayed(mAssociationTimeout, ASSOCIATION_TIMEOUT_MS);
        // The auth flag is true only when the device carries a code other than
        // Constants.INVALID_VALUE.
        mAssociationRequestId = Association.associateDevice(device.getUuidHash(), device.getAuthCode(),
                device.getAuthCode() != Constants.INVALID_VALUE, deviceId);

        // A dialog is created only when none is held. An existing one keeps its window and gets
        // the new progress body.
        if (mDialog == null)
        {
            mDialog = new DialogMaterial(this, getString(R.string.associating_device), null);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View body = inflater.inflate(R.layout.fragment_associating, null);
        mDeterminateProgressBar = (ProgressBarDeterminateMaterial) body.findViewById(R.id.progress_bar);
        progressText = (TextView) body.findViewById(R.id.progress_text);
        mDialog.setBodyView(body);

        // Starting at 0 also re-arms the timeout posted just above.
        updateProgress(0);
        mDialog.show();
    }

    private void updateProgress(final int progress)
    {
        // Views are touched only on the UI thread, whichever thread calls this method.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The bar is null until startAssociation has inflated the progress body. The
                // timeout is still re-armed in that case.
                if (mDeterminateProgressBar != null)
                {
                    mDeterminateProgressBar.setProgress(progress);

                    progressText.setText(getString(R.string.associating_device) + " " + progress + " %");
                }

                // Removing before posting keeps a single pending timeout, measured from this
                // update.
                mHandler.removeCallbacks(mAssociationTimeout);
                mHandler.postDelayed(mAssociationTimeout, ASSOCIATION_TIMEOUT_MS);
            }
        });
    }

    private int getPercentageOf(int percent, int val)
    {
        // Returns percent of val, rounded. For example, (40, 50) gives round(0.4 * 50) = 20, and
        // (33, 10) gives round(3.3) = 3.
        return Math.round((percent / 100.0f) * val);
    }

    private void associationComplete(boolean success)
    {
        // Any outcome cancels the association timeout so it cannot report this attempt again.
        mHandler.removeCallbacks(mAssociationTimeout);
        if (success)
        {
            Intent returnIntent = new Intent();
            // The caller gets the saved device's database id under KEY_DEVICE_ID.
            returnIntent.putExtra(KEY_DEVICE_ID, mTempDevice.getDatabaseId());
            setResult(Activity.RESULT_OK, returnIntent);

            Toast.makeText(this, mTempDevice.getName() + " " + getString(R.string.device_associated), Toast
                    .LENGTH_SHORT).show();

            // Devices of type 5 go to the wizard screen and all others to the detail screen. Both
            // are started with request code 9.
            if (mTempDevice.getType() == 5)
            {
                //calculate which move it was based on device Id
                mDeviceIdToPass = mTempDevice.getDeviceID() - com.mivalia.move2.ui.utils.Constants.MIN_DEVICE_ID;

                //create intent to launch the WizardFirst
                Intent intent = new Intent(getBaseContext(), WizardMoveFirstFragment.class);
                intent.putExtra(KEY_DEVICE_ID, mTempDevice.getDatabaseId());
                startActivityForResult(intent, 9);

            }
            else
            {
                Intent intent = new Intent(getBaseContext(), DetailDeviceActivity.class);
                intent.putExtra("EXTRA_DEVICE", mTempDevice.getDatabaseId());
                startActivityForResult(intent, 9);
            }

            // The inner null check means a second queued run does nothing, so dismiss and finish
            // happen at most once per dialog.
            if (mDialog != null)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mDialog != null)
                        {
                            mDialog.dismiss();
                            mDialog = null;
                            finish();
                        }
                    }
                });
            }
        }
        else
        {
            // On failure a wake burst starts, and scanning resumes only when waitTimeOut runs
            // after the retry wait.
            mMove.setBurstMeshWake();

            mDelayHandler.postDelayed(waitTimeOut, TIME_RETRY_WAIT_DURATION_MS);

            Toast.makeText(this, getString(R.string.association_failed), Toast.LENGTH_SHORT).show();
            // Swaps the association dialog for the wake dialog and clears the scan list.
            closeAssociationDialog();
        }
    }

    private void closeAssociationDialog()
    {
        if (mDialog != null)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Dismissing and clearing mDialog lets the next association build a fresh
                    // dialog.
                    mDialog.dismiss();
                    mDialog = null;
                    showWakeProgress();

                    mHandler.removeCallbacks(mAssociationTimeout);
                    deselectDevice();
                    // The list is emptied so the scan restarted by waitTimeOut begins from
                    // nothing.
                    mDiscoveredDevices.clear();
                    updateList();
                }
            });
        }
    }

    @Subscribe
    public void onEvent(MeshResponseEvent event)
    {
        // Events with no data bundle are ignored.
        if (event != null && event.data != null)
        {
            switch (event.what)
            {
                case DEVICE_UUID:

                    ParcelUuid uuid = event.data.getParcelable("UUID");
                    int uuidHash31 = event.data.getInt("UUIDHASH31");
                    int rssi = event.data.getInt("RSSI");
                    int ttl = event.data.getInt("TTL");
                    boolean found = false;
                    // Entries are matched by UUID ignoring case. New entries are stored in upper
                    // case, so a repeat of the same UUID updates the existing entry instead of
                    // adding a second one.
                    for (ScanDevice d : mDiscoveredDevices)
                    {
                        if (uuid != null && d.uuid.equalsIgnoreCase(uuid.toString()))
                        {
                            d.rssi = rssi;
                            d.ttl = ttl;
                            // A cached appearance is applied whenever the device reports in again,
                            // since the appearance may have arrived first.
                            if (mAppearances.containsKey(uuidHash31))
                            {
                                d.setAppearance(mAppearances.get(uuidHash31));
                            }
                            d.updated();
                            updateList();
                            found = true;
                            break;
                        }
                    }
                    if (!found && uuid != null)
                    {
                        ScanDevice d = new ScanDevice(uuid.toString().toUpperCase(), rssi, uuidHash31,
                                ttl);
                        if (mAppearances.containsKey(uuidHash31))
                        {
                            d.setAppearance(mAppearances.get(uuidHash31));
                        }
                        mDiscoveredDevices.add(d);
                        updateList();
                    }
                    break;
                case DEVICE_APPEARANCE:
                    byte[] appearance = event.data.getByteArray("APPEARANCE");
                    String shortName = event.data.getString("SHORTNAME");
                    uuidHash31 = event.data.getInt("UUIDHASH31");

                    // Every entry with this hash is updated, and the appearance is also cached for
                    // devices not yet seen and for the association stage.
                    for (ScanDevice d : mDiscoveredDevices)
                    {
                        if (d.uuidHash == uuidHash31)
                        {
                            d.setAppearance(new AppearanceDevice(appearance, shortName));
                            d.updated();
                        }
                    }
                    mAppearances.put(uuidHash31, new AppearanceDevice(appearance, shortName));
                    updateList();
                    break;
                case ASSOCIATION_PROGRESS:
                    // Raw progress is scaled into the 0 to 50 band. For example, 40 becomes
                    // round(0.4 * 50) = 20.
                    int progress = event.data.getInt("_ Association progress");
                    updateProgress(getPercentageOf(progress, ASSOCIATION_COMPLETE_PERCENT));
                    break;
                case GROUP_NUMBER_OF_MODEL_GROUPIDS:
                    // Replies are ignored unless the group stage has queued models.
                    if (!mModelsToQueryForGroups.isEmpty())
                    {
                        int numGroups = event.data.getInt("NumGroups");
                        int model = event.data.getInt("Model");

                        int queriedModel = mModelsToQueryForGroups.peek();
                        int device = event.data.getInt("DeviceIdSrc");

                        // Only a reply for the head model from the device being added counts. Any
                        // other reply is dropped and does not advance the step.
                        if (queriedModel == model && mTempDevice.getDeviceID() == device)
                        {
                            if (numGroups > 0)
                            {
                                // A zero count leaves the stored value unchanged. When a count is
                                // already stored, the smaller of the two is kept.
                                if (mTempDevice.getNumGroups() > 0)
                                {
                                    numGroups = Math.min(mTempDevice.getNumGroups(), numGroups);
                                }
                                mTempDevice.setNumGroups(numGroups);
                            }
                            mPostAssociationStep++;
                            // With four models, step 1 gives 100 * 1 / 4 = 25, then round(0.25 *
                            // 40) = 10, plus 60 gives 70.
                            progress = (100 * mPostAssociationStep) / mNumPostAssociationSteps;
                            progress = getPercentageOf(progress, 100 - APPEARANCE_AND_MODELS_COMPLETE_PERCENT)
                                    + APPEARANCE_AND_MODELS_COMPLETE_PERCENT;
                            updateProgress(progress);

                            mModelsToQueryForGroups.remove();

                            if (mModelsToQueryForGroups.isEmpty())
                            {
                                // The device is saved once, after the last model's reply, and only
                                // then is success reported.
                                mTempDevice = mDeviceManager.createOrUpdateDevice(mTempDevice, true);
                                associationComplete(true);
                            }
                            else
                            {
                                // Queries run one at a time, each sent only after the previous
                                // model's reply has arrived.
                                GroupModel.getNumberOfModelGroupIds(mTempDevice.getDeviceID(), mModelsToQueryForGroups
                                        .peek());
                            }
                        }
                    }
                    break;
                case DEVICE_ASSOCIATED:
                    progress = ASSOCIATION_COMPLETE_PERCENT;
                    updateProgress(progress);

                    // From here on a timeout is reported as a config query failure instead of a
                    // failed association.
                    mDeviceAssociated = true;
                    int deviceId = event.data.getInt("DeviceIdSrc");
                    uuidHash31 = event.data.getInt("UUIDHASH31");
                    byte[] resetKey = event.data.getByteArray("EXTRA_RESET_KEY");

                    mTempDevice = new UnknownDevice();
                    mTempDevice.setDeviceID(deviceId);
                    mTempDevice.setDeviceHash(uuidHash31);
                    mTempDevice.setDmKey(resetKey);
                    mTempDevice.setPlaceID(Utils.getLatestPlaceIdUsed(this));
                    mTempDevice.setAssociated(true);

                    AppearanceDevice appearanceDevice = mAppearances.get(uuidHash31);
                    // With a cached appearance, two info replies remain: model low and model high.
                    // Without one, an appearance query is added, which makes three steps.
                    mNumPostAssociationSteps = 2;
                    mPostAssociationStep = 0;
                    if (appearanceDevice != null)
                    {
                        // The name is the short name followed by the id's offset from
                        // MIN_DEVICE_ID.
                        mTempDevice.setName(appearanceDevice.getShortName().trim() + " " + (deviceId - com.mivalia
                                .move2.ui.utils.Constants.MIN_DEVICE_ID));
                        mTempDevice.setAppearance(appearanceDevice.getAppearanceType());

                        mCurrentRequestState = DeviceInfo.MODEL_LOW;
                        ConfigModel.getInfo(mTempDevice.getDeviceID(), mCurrentRequestState);
                    }
                    else
                    {
                        mNumPostAssociationSteps++;
                        mTempDevice.setName(getString(R.string.unknown) + " " + (deviceId - com.mivalia.move2.ui
                                .utils.Constants.MIN_DEVICE_ID));
                        mCurrentRequestState = DeviceInfo.APPEARANCE;
                        ConfigModel.getInfo(mTempDevice.getDeviceID(), mCurrentRequestState);
                    }

                    // The device is saved straight away, so a record exists even if later queries
                    // fail.
                    mTempDevice = mDeviceManager.createOrUpdateDevice(mTempDevice, true);

                    break;
                case CONFIG_INFO:

                    deviceId = event.data.getInt("DeviceIdSrc");
                    // Info holds the ordinal of a DeviceInfo constant.
                    DeviceInfo info = DeviceInfo.values()[event.data.getInt("Info")];
                    long information;
                    // Every info reply advances the step, whichever branch handles it.
                    mPostAssociationStep++;

                    if (info == DeviceInfo.APPEARANCE)
                    {
                        progress = (100 * mPostAssociationStep) / mNumPostAssociationSteps;
                        // With three steps, step 1 gives 33, then round(3.3) = 3, plus 50 gives
                        // 53. The last step lands on exactly 60.
                        progress = getPercentageOf(progress, APPEARANCE_AND_MODELS_COMPLETE_PERCENT - ASSOCIATION_COMPLETE_PERCENT) +
                                ASSOCIATION_COMPLETE_PERCENT;
                        updateProgress(progress);

                        information = event.data.getLong("Information");
                        // The numeric appearance value supplies the short name and the type. No
                        // short name string comes with this reply.
                        AppearanceDevice a = new AppearanceDevice((int) information, null);
                        mTempDevice.setName(a.getShortName() + " " + (deviceId - com.mivalia.move2.ui.utils
                                .Constants.MIN_DEVICE_ID));
                        mTempDevice.setAppearance(a.getAppearanceType());

                        mTempDevice = mDeviceManager.createOrUpdateDevice(mTempDevice, true);
                        mCurrentRequestState = DeviceInfo.MODEL_LOW;
                        // Each info reply requests the next one in the order appearance, model
                        // low, model high.
                        ConfigModel.getInfo(deviceId, mCurrentRequestState);
                    }
                    else if (info == DeviceInfo.MODEL_LOW)
                    {
                        progress = (100 * mPostAssociationStep) / mNumPostAssociationSteps;
                        progress = getPercentageOf(progress, APPEARANCE_AND_MODELS_COMPLETE_PERCENT - ASSOCIATION_COMPLETE_PERCENT) +
                                ASSOCIATION_COMPLETE_PERCENT;
                        updateProgress(progress);

                        information = event.data.getLong("Information");
                        // The model bits come in two replies, and each half is saved as soon as it
                        // arrives.
                        mTempDevice.setModelLow(information);
                        mTempDevice = mDeviceManager.createOrUpdateDevice(mTempDevice, true);
                        mCurrentRequestState = DeviceInfo.MODEL_HIGH;
                        ConfigModel.getInfo(deviceId, mCurrentRequestState);
                    }
                    else if (info == DeviceInfo.MODEL_HIGH)
                    {
                        progress = (100 * mPostAssociationStep) / mNumPostAssociationSteps;
                        progress = getPercentageOf(progress, APPEARANCE_AND_MODELS_COMPLETE_PERCENT - ASSOCIATION_COMPLETE_PERCENT) +
                                ASSOCIATION_COMPLETE_PERCENT;
                        updateProgress(progress);

                        information = event.data.getLong("Information");
                        mTempDevice.setModelHigh(information);
                        mTempDevice = mDeviceManager.createOrUpdateDevice(mTempDevice, true);
                        mCurrentRequestState = null;

                        // The group stage restarts the step count at one step per supported model.
                        // With an empty model list no group query is sent and association completes.
                        mNumPostAssociationSteps = mTempDevice.getModelsSupported().size();
                        mPostAssociationStep = 0;

                        // The queue is filled from the saved device's supported models, and the
                        // head is queried first.
                        mModelsToQueryForGroups.addAll(mTempDevice.getModelsSupported());

                        if (!mModelsToQueryForGroups.isEmpty())
                        {
                            GroupModel.getNumberOfModelGroupIds(mTempDevice.getDeviceID(), mModelsToQueryForGroups
                                    .peek());
                        }
                        else
                        {
                            associationComplete(true);
                        }
                    }
                    else
                    {
                        // Any info type other than these three ends the attempt as a failure.
                        associationComplete(false);
                    }

                    break;
                case TIMEOUT:
                    // Only these three expected-message codes are handled, and any other timeout
                    // is ignored. The first ends the attempt as a failure, the second skips the
                    // stalled config-info request, and the third counts as completion.
                    if (event.data.getInt("_EXPECTEDMESSAGE") == 0x66)
                    {
                        associationComplete(false);
                    }
                    else if (event.data.getInt("_EXPECTEDMESSAGE") == 0xD1)
                    {
                        deviceId = event.data.getInt("DeviceIdSrc");

                        // A stalled request is skipped instead of failing the attempt: the next
                        // request is sent, or the attempt completes.
                        if (mCurrentRequestState == DeviceInfo.APPEARANCE)
                        {
                            // When the appearance is unknown, the device gets a generic name with
                            // the same id suffix.
                            mTempDevice.setName(getString(R.string.device) + " " + (deviceId - com.mivalia.move2.ui
                                    .utils.Constants.MIN_DEVICE_ID));
                            mTempDevice = mDeviceManager.createOrUpdateDevice(mTempDevice, true);
                            mCurrentRequestState = DeviceInfo.MODEL_LOW;
                            ConfigModel.getInfo(deviceId, DeviceInfo.MODEL_LOW);
                            return;
                        }
                        else if (mCurrentRequestState == DeviceInfo.MODEL_LOW)
                        {
                            mCurrentRequestState = DeviceInfo.MODEL_HIGH;
                            ConfigModel.getInfo(deviceId, DeviceInfo.MODEL_HIGH);
                            return;
                        }
                        else if (mCurrentRequestState == DeviceInfo.MODEL_HIGH)
                        {
                            mCurrentRequestState = null;
                            // A stalled model-high request completes the attempt without the group
                            // stage.
                            associationComplete(true);
                            return;
                        }
                    }
                    else if (event.data.getInt("_EXPECTEDMESSAGE") == 0xCB)
                    {
                        associationComplete(true);
                    }
                    break;
            }
        }
    }

    private void updateList()
    {
        // The list is pushed only while that fragment is showing. Otherwise the data waits in
        // mDiscoveredDevices.
        if (mCurrentFragment instanceof DetectedDevicesFragment)
        {
            ((DetectedDevicesFragment) mCurrentFragment).updateList(getDiscoveredDevices());
        }
    }

    private void deselectDevice()
    {
        // Clears the selected row, if the list screen is showing, after a cancelled, rejected or
        // ended attempt.
        if (mCurrentFragment instanceof DetectedDevicesFragment)
        {
            ((DetectedDevicesFragment) mCurrentFragment).deselectDevice();
        }
    }

    public ArrayList<ScanDevice> getDiscoveredDevices()
    {
        // Devices with no appearance yet are left out, as are gateway and controller appearances
        // and names containing the gateway filter in any case. A device named with csrmeshgw in
        // upper case is dropped just the same.
        ArrayList<ScanDevice> filteredDiscoverDevices = new ArrayList<>();
        for (ScanDevice dev : mDiscoveredDevices)
        {
            if (dev.hasAppearance())
            {
                if (dev.getAppearanceDevice().getAppearanceType() != AppearanceDevice.GATEWAY_APPEARANCE && !dev
                        .getName().toLowerCase().contains(GATEWAY_FILTER) && dev.getAppearanceDevice()
                        .getAppearanceType() != AppearanceDevice.CONTROLLER_APPEARANCE)
                {
                    filteredDiscoverDevices.add(dev);
                }
            }
        }
        return filteredDiscoverDevices;
    }

    private void showWakeProgress()
    {
        // Only one wake dialog exists at a time. It cannot be cancelled and closes only through
        // waitTimeOut or dismissAllDialogs.
        if (mWakeDialog == null)
        {
            mWakeDialog = new DialogMaterial(this, getString(R.string.wake_mesh), null);

            TextView messageTextView = new TextView(this);
            messageTextView.setText(R.string.wake_mesh_info);
            mWakeDialog.setBodyView(messageTextView);
            mWakeDialog.setCancelable(false);
            mWakeDialog.setShowProgress(true);
            mWakeDialog.setCanceledOnTouchOutside(false);
            mWakeDialog.show();
        }
    }

    @Override
    protected void initializeInjector(AppComponent applicationComponent)
    {
        // Injection fills mDeviceManager, which startAssociation and the event handlers use.
        DaggerNewDeviceActivityComponent
                .builder()
                .appComponent(applicationComponent)
                .newDeviceActivityModule(new NewDeviceActivityModule(this))
                .build()
                .inject(this);

    }

    private void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // When no view has focus, a new view stands in so the call has a view to take a window
        // token from.
        if (view == null)
        {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Clears both dialog fields after dismissing, so no later check finds a closed dialog.
     */
    private void dismissAllDialogs()
    {
        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
        }

        if (mWakeDialog != null)
        {
            mWakeDialog.dismiss();
            mWakeDialog = null;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        // Leaving the screen cancels the retry wait, empties the list and stops the wake burst.
        // The activity then finishes, so the add flow never survives a pause.
        mDelayHandler.removeCallbacks(waitTimeOut);
        deselectDevice();
        mDiscoveredDevices.clear();
        updateList();
        mMove.stopWakeBurst();
        finish();
        super.onPause();


    }

    @Override
    public void onDestroy()
    {
        // Event delivery and the pending timeouts are stopped before the dialogs are dismissed, so
        // no mesh event handler or timeout runs during or after teardown.
        App.bus.unregister(this);
        mHandler.removeCallbacks(mAssociationTimeout);
        mDelayHandler.removeCallbacks(waitTimeOut);
        dismissAllDialogs();
        super.onDestroy();
    }

}

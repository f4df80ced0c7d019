/*
 * Shows and edits one device, looked up through the injected DeviceManager by the int id in the
 * intent. If no device matches, it shows a toast and closes. Name and favourite edits stay in
 * fields until Save, which loads the device again, applies them, stores it and returns RESULT_OK.
 * Delete asks for confirmation, then removes the row through DBManager and refreshes
 * DeviceManager. For a Move device, the settings buttons push fragments into
 * move_settings_container, and while the screen is resumed it is registered on the App bus so mesh
 * responses reach the MoveDevice singleton.
 */
package com.mivalia.move2.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.mivalia.move2.App;
import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.devices.MoveDevice;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerDetailDeviceActivityComponent;
import com.mivalia.move2.injector.modules.DetailDeviceActivityModule;
import com.mivalia.move2.ui.fragments.MoveRecalibrationFragment;
import com.mivalia.move2.ui.fragments.MoveSetFunctionFragment;
import com.mivalia.move2.ui.fragments.MoveSetPresetFragment;
import com.mivalia.move2.ui.fragments.MoveSetSpeedFragment;
import com.mivalia.move2.ui.fragments.Utils;
import com.mivalia.move2.ui.utils.material.DialogMaterial;

import javax.inject.Inject;

/**
 * Details of the device whose database id comes in EXTRA_DEVICE: its name, favourite star and
 * areas, and its removal. A Move blind also gets its function, preset, speed and recalibration
 * screens, pushed on the back stack over this one.
 */
public class DetailDeviceActivity extends DaggerAppCompatActivity {

    /**
     * Key for the device's int id. When the extra is missing, getIntExtra returns
     * Constants.INVALID_VALUE instead.
     */
    public static final String EXTRA_DEVICE = "EXTRA_DEVICE";
    /**
     * Request code passed to startActivityForResult when the areas picker is opened.
     */
    public static final int AREAS_PICKER_REQUEST = 12;

    @Inject
    DBManager mDbManager;
    @Inject
    DeviceManager mDeviceManager;

    /**
     * Set once in onCreate. Save, delete, the areas picker and the settings fragments' "unitID"
     * argument all reuse it.
     */
    private int mDeviceId;
    /**
     * Favourite state as edited on screen. It starts from the stored device and reaches the device
     * only when Save is pressed.
     */
    private boolean mFavourite;
    private EditText mDeviceName;
    private ImageButton mFavoriteButton;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it. Either button sets it
     * back to null.
     */
    private DialogMaterial mDeleteDialog;
    /**
     * Taken for any device that is found, not only Move devices, because onEvent feeds it whenever
     * the screen is resumed.
     */
    private MoveDevice mMove;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_device);
        mDeviceId = getIntent().getIntExtra(EXTRA_DEVICE, Constants.INVALID_VALUE);
        // A null result covers both a missing extra and an id that DeviceManager does not know.
        Device device = mDeviceManager.getDeviceById(mDeviceId);
        if (device == null) {
            Toast.makeText(this, R.string.device_not_found, Toast.LENGTH_SHORT).show();
            // finish() only schedules the close, so the return keeps the rest of onCreate from
            // using the null device.
            finish();
            return;
        }
        mMove = MoveDevice.getInstance();

        mDeviceName = (EditText) findViewById(R.id.name);
        mDeviceName.setText(device.getName());
        mFavourite = device.isFavourite();
        mFavoriteButton = (ImageButton) findViewById(R.id.device_fav_button);
        // Draws the star from the stored value before any tap.
        showFavourite();
        mFavoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles only the in-memory flag. Leaving without Save drops the change.
                mFavourite = !mFavourite;
                showFavourite();
            }
        });

        findViewById(R.id.edit_areas_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailDeviceActivity.this, AreasPickerActivity.class);
                // The picker receives the id, not the Device object, and loads the device itself.
                intent.putExtra(AreasPickerActivity.EXTRA_DEVICE, mDeviceId);
                startActivityForResult(intent, AREAS_PICKER_REQUEST);
            }
        });

        // Without this check the Move settings keep their layout visibility. The five buttons
        // share one listener that switches on the tapped view's id.
        if (device instanceof MoveDevice) {
            findViewById(R.id.move_settings).setVisibility(View.VISIBLE);
            View.OnClickListener moveSettingListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.function_button:
                            // Screens that are not recalibration screens get calibrationOption 0.
                            showMoveSetting(new MoveSetFunctionFragment(), 0);
                            break;
                        case R.id.preset_button:
                            showMoveSetting(new MoveSetPresetFragment(), 0);
                            break;
                        case R.id.speed_button:
                            showMoveSetting(new MoveSetSpeedFragment(), 0);
                            break;
                        case R.id.recalibrate_open_button:
                            showMoveSetting(new MoveRecalibrationFragment(), 1);
                            break;
                        case R.id.recalibrate_close_button:
                            showMoveSetting(new MoveRecalibrationFragment(), 2);
                            break;
                    }
                }
            };
            findViewById(R.id.function_button).setOnClickListener(moveSettingListener);
            findViewById(R.id.preset_button).setOnClickListener(moveSettingListener);
            findViewById(R.id.speed_button).setOnClickListener(moveSettingListener);
            findViewById(R.id.recalibrate_open_button).setOnClickListener(moveSettingListener);
            findViewById(R.id.recalibrate_close_button).setOnClickListener(moveSettingListener);
        }

        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again: the settings screens and the areas picker store the device themselves.
                Device device = mDeviceManager.getDeviceById(mDeviceId);
                // The name field and mFavourite overwrite these two values on the freshly loaded
                // copy. For example, typing "Kitchen" replaces the stored name, while other fields
                // keep whatever the other screens stored.
                device.setName(mDeviceName.getText().toString());
                device.setFavourite(mFavourite);
                mDeviceManager.createOrUpdateDevice(device, true);
                // Tells the caller that the device changed.
                setResult(RESULT_OK);
                finish();
            }
        });

        findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteConfirmation();
            }
        });
    }

    /**
     * Picks the filled or the outline star from mFavourite. It runs once at start and after each
     * toggle.
     */
    private void showFavourite() {
        mFavoriteButton.setImageDrawable(Utils.getDrawable(this, mFavourite ? R.drawable.ic_favourite_24dp : R.drawable.ic_favourite_unselected_24dp));
    }

    /**
     * The settings screens read "unitID" (and "calibrationOption": 1 open, 2 closed) and close
     * themselves with popBackStack.
     */
    private void showMoveSetting(Fragment fragment, int calibrationOption) {
        Bundle bundle = new Bundle();
        bundle.putInt("unitID", mDeviceId);
        bundle.putInt("calibrationOption", calibrationOption);
        fragment.setArguments(bundle);
        // replace plus addToBackStack means a pop (Back or the fragment's popBackStack) takes the
        // fragment off and shows this screen again. Each tap adds one more back stack entry.
        getSupportFragmentManager().beginTransaction().replace(R.id.move_settings_container, fragment).addToBackStack(null).commit();
    }

    private void deleteConfirmation() {
        // A new dialog is built on each Delete tap and overwrites the field.
        mDeleteDialog = new DialogMaterial(this, getString(R.string.delete_device_confirm_title), getString(R.string.delete_device_confirm));
        mDeleteDialog.addCancelButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDeleteDialog.dismiss();
                mDeleteDialog = null;
            }
        });
        mDeleteDialog.addAcceptButton(getString(R.string.accept), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDeleteDialog.dismiss();
                mDeleteDialog = null;
                // The toast uses the name field's current text, which may include unsaved edits.
                Toast.makeText(DetailDeviceActivity.this, mDeviceName.getText() + " " + getString(R.string.removed_success), Toast.LENGTH_SHORT).show();
                // The database row goes first, then DeviceManager.refreshInfo, so the refresh runs
                // after the removal.
                mDbManager.removeDevice(mDeviceId);
                mDeviceManager.refreshInfo();
                setResult(RESULT_OK);
                finish();
            }
        });
        mDeleteDialog.show();
    }

    /**
     * While this screen is in front, the answers to the Move settings screens' frames reach
     * MoveDevice through here, as they do through DevicesFragment for its list.
     */
    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        // Each handled case reads the sending device's id from "DeviceIdSrc" and passes it to
        // MoveDevice with the case's own extras. Any other event type is ignored.
        switch (event.what) {
            case DATA_RECEIVE_STREAM:
                mMove.assembleStreamData(event.data.getInt("DeviceIdSrc"), event.data.getInt("StreamSN"), event.data.getByteArray("DatagramOctets"));
                break;
            case DATA_RECEIVE_STREAM_END:
                mMove.parseStreamDataEnd(event.data.getInt("DeviceIdSrc"), event.data.getInt("_ Data length"));
                break;
            case DATA_RECEIVE_BLOCK:
                mMove.parseBlockData(event.data.getInt("DeviceIdSrc"), event.data.getByteArray("DatagramOctets"));
                break;
            case TIMEOUT:
                mMove.handleStreamDataTimeout(event.data.getInt("DeviceIdSrc"), event.data.getInt("_EXPECTEDMESSAGE"));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so mesh responses reach this MoveDevice only while this
        // screen is in front.
        App.bus.register(this);
    }

    @Override
    protected void onPause() {
        // Unregisters before super.onPause, which mirrors registering after super.onResume.
        App.bus.unregister(this);
        super.onPause();
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        // Builds this activity's component from the shared AppComponent and its own module, then
        // injects the @Inject fields.
        DaggerDetailDeviceActivityComponent.builder()
                .appComponent(appComponent)
                .detailDeviceActivityModule(new DetailDeviceActivityModule(this))
                .build().inject(this);
    }
}

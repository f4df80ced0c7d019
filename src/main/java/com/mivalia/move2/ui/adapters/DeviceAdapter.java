/*
 * Shows a list of Device objects in a RecyclerView. Each row gets one of five layouts, picked by
 * the exact runtime class of its device, and is filled with the device's name, state icons and
 * click handlers that call back into DevicesInterface. The adapter keeps its own copy of the list
 * in mData. setData and updateData replace that list wholesale, animateTo diffs it against a new
 * list in removal, addition and move passes, and the drag callbacks swap or remove single entries.
 * On move-device rows, the open, close and slider gestures flag the device as awaiting an
 * acknowledgement, save it through DeviceManager, refresh the list and ask the interface to send
 * the new position.
 */
package com.mivalia.move2.ui.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.csr.ixteno.PowerState;
import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.devices.LightDevice;
import com.mivalia.move2.data.model.devices.MoveDevice;
import com.mivalia.move2.data.model.devices.SensorDevice;
import com.mivalia.move2.data.model.devices.TemperatureDevice;
import com.mivalia.move2.data.model.devices.UnknownDevice;
import com.mivalia.move2.data.model.devices.states.ModelLightState;
import com.mivalia.move2.data.model.devices.states.ModelPowerState;
import com.mivalia.move2.data.model.status.StatusManager;
import com.mivalia.move2.data.model.status.TemperatureStatus;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerDeviceAdapterComponent;
import com.mivalia.move2.injector.modules.DeviceAdapterModule;
import com.mivalia.move2.ui.adapters.drag.ItemTouchHelperAdapter;
import com.mivalia.move2.ui.adapters.drag.OnStartDragListener;
import com.mivalia.move2.ui.adapters.viewholders.LightViewHolder;
import com.mivalia.move2.ui.adapters.viewholders.MoveViewHolder;
import com.mivalia.move2.ui.adapters.viewholders.TemperatureViewHolder;
import com.mivalia.move2.ui.adapters.viewholders.UnknownViewHolder;
import com.mivalia.move2.ui.interfaces.DevicesInterface;
import com.mivalia.move2.ui.utils.ColorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * Implements ItemTouchHelperAdapter so that drag and swipe gestures on the list can reorder rows
 * in mData or drop them from it.
 */
public class DeviceAdapter extends DaggerRecyclerViewAdapter
        implements ItemTouchHelperAdapter {

    private final List<String> mItems = new ArrayList<>();

    /**
     * Rows in display order; every position RecyclerView passes in indexes into this list. It
     * starts as an immutable empty list, but the constructor always replaces it with a mutable
     * ArrayList, which updateData, addItem, removeItem and the drag callbacks depend on.
     */
    private List<Device> mData = Collections.emptyList();
    private List<Device> mDevices;
    private List<Integer> sendPositionListIds = new ArrayList<>();

    /**
     * Taken from the parent view group in onCreateViewHolder and kept afterwards; the bind code
     * reads colours and strings through it.
     */
    private Context mContext;

    private LayoutInflater mInflater;
    private OnStartDragListener mDragStartListener;
    private DevicesInterface mDevicesInterface;

    /**
     * Assigned by DeviceAdapter_MembersInjector during initializeInjector. StatusManager supplies
     * temperature readings for temperature and sensor rows, and DeviceManager stores move devices
     * changed by the row controls.
     */
    @Inject StatusManager mStatusManager;
    @Inject DeviceManager mDeviceManager;
    @Inject DBManager mDbManager;

    // Move variables
    private TextView mName;
    private MoveDevice mMove;

    private static final int ACK_TIME_WAIT_DURATION_MS = 2000;
    private Handler mPushDataHandler = new Handler();
    private Integer mAckAttempts = 0;

    /**
     * Copies the caller's list, so later edits made here don't change it, and reports right away
     * whether the empty view should show.
     */
    public DeviceAdapter(Context context, DevicesInterface devicesInterface, List<Device> data) {
        this.mDevicesInterface = devicesInterface;
        this.mInflater = LayoutInflater.from(context);
        this.mData = new ArrayList<>(data);
        this.mDevicesInterface.showEmptyView(mData.isEmpty());
    }

    /**
     * Replaces the list with a fresh copy and redraws every row at once; no per-item animation
     * runs, unlike animateTo.
     */
    public void setData(List<Device> data) {
        mData = new ArrayList<>(data);
        mDevicesInterface.showEmptyView(mData.isEmpty());
        notifyDataSetChanged();
    }

    /**
     * Gives the same result as setData but refills the current ArrayList in place. clear runs
     * before addAll, so no rows from the old contents survive.
     */
    public void updateData(List<Device> data) {
        mData.clear();
        mData.addAll(data);
        mDevicesInterface.showEmptyView(mData.isEmpty());
        notifyDataSetChanged();
    }

    /**
     * Readings and states are read from StatusManager and the device objects during bind, so a
     * full rebind is how new values reach the rows.
     */
    public void updateStatus() {
        notifyDataSetChanged();
    }

    /**
     * Compares exact classes, so a subclass of, say, LightDevice falls through to 0 and is drawn
     * as an unknown device. The codes are 1 light, 2 temperature, 4 sensor, 5 move and 0 for
     * anything else; onCreateViewHolder and onBindViewHolder switch on the same codes, so all
     * three must change together.
     */
    @Override
    public int getItemViewType(int position) {
        return (mData.get(position).getClass() == LightDevice.class
                ? 1
                : (mData.get(position).getClass() == TemperatureDevice.class
                ? 2
                : (mData.get(position).getClass() == SensorDevice.class
                ? 4
                : (mData.get(position).getClass() == MoveDevice.class
                ? 5
                : 0))));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        initDagger(mContext);
        // The context comes from the first parent seen and is kept for all later binds.
        if (mContext == null) {
            mContext = viewGroup.getContext();
        }

        View view = null;

        switch (i) {
            case 0:
                view = mInflater.inflate(R.layout.adapter_unknown_device, viewGroup, false);
                return new UnknownViewHolder(view);

            case 1:
                view = mInflater.inflate(R.layout.adapter_light_device, viewGroup, false);
                return new LightViewHolder(view);

            case 2:
                view = mInflater.inflate(R.layout.adapter_temperature_device, viewGroup, false);
                return new TemperatureViewHolder(view);

            // Sensor rows use their own layout but reuse TemperatureViewHolder, which is why the
            // sensor case in onBindViewHolder casts to that holder.
            case 4:
                view = mInflater.inflate(R.layout.adapter_sensor_device, viewGroup, false);
                return new TemperatureViewHolder(view);

            case 5:
                view = mInflater.inflate(R.layout.adapter_move_device, viewGroup, false);
                return new MoveViewHolder(view);

            // getItemViewType only returns 0, 1, 2, 4 or 5, so its own values never reach this
            // branch.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The shared MoveDevice instance is fetched on every bind; only a move row's settings
        // click uses it.
        mMove = MoveDevice.getInstance();
        // Switching on the holder's view type keeps the holder cast in line with the layout it was
        // created for. The device cast still requires mData at this position to hold the class
        // that type code stands for.
        switch (holder.getItemViewType()) {
            case 0:
                final UnknownDevice unknownDeviceInformation = (UnknownDevice) mData
                        .get(position);
                final UnknownViewHolder unknownViewHolder = (UnknownViewHolder) holder;
                unknownViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A lock (type 3) shows on this row; DeviceControlActivity has its control.
                        if (unknownDeviceInformation.getType() == 3)
                            mDevicesInterface.goToDeviceControl(unknownDeviceInformation.getDatabaseId());
                    }
                });
                unknownViewHolder.deviceName.setText(unknownDeviceInformation.getName());

                // On every row type the settings view opens the device activity, and the row
                // itself opens device control, both by database ID.
                unknownViewHolder.settings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDevicesInterface.goToDeviceActivity(unknownDeviceInformation.getDatabaseId());
                    }
                });

                // Unknown rows always show the off colour; no state is read for them.
                unknownViewHolder.icon.setColorFilter(
                        mContext.getResources().getColor(R.color.icon_off));
                break;

            case 1:
                final LightDevice lightDeviceInformation = (LightDevice) mData
                        .get(position);
                // Both states are null-checked below: a null light state hides the colour swatch,
                // and a null power state shows the icon as off.
                ModelLightState lightState = lightDeviceInformation.getLightState();
                ModelPowerState powerState = lightDeviceInformation.getPowerState();

                final LightViewHolder lightViewHolder = (LightViewHolder) holder;
                lightViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDevicesInterface.goToDeviceControl(lightDeviceInformation.getDatabaseId());
                    }
                });
                lightViewHolder.deviceName.setText(lightDeviceInformation.getName());

                lightViewHolder.settings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDevicesInterface.goToDeviceActivity(lightDeviceInformation.getDatabaseId());
                    }
                });

                // The swatch is made visible again on every bind with a colour, because a recycled
                // holder may have hidden it.
                if (lightState != null) {
                    //color code
                    String colorName = ColorUtils.getColorNameFromHex(lightState.getColor());
                    lightViewHolder.colorSample.setVisibility(View.VISIBLE);

                    // A colour whose name matches the "black" string is shown as "no color" with
                    // an outline circle; any other colour fills the circle with the raw colour
                    // value and shows its name.
                    if (colorName.equals(mContext.getString(R.string.black))) {
                        colorName = mContext.getString(R.string.no_color);

                        lightViewHolder.colorSample.setImageResource(R.drawable.circle_stroke_shape);
                    } else {
                        lightViewHolder.colorSample.setImageResource(R.drawable.circle_shape);
                        lightViewHolder.colorSample.setColorFilter(lightState.getColor());
                    }
                    lightViewHolder.color.setText(colorName);
                } else {
                    // INVISIBLE rather than GONE, so the row keeps the same layout whether or not
                    // a colour is known.
                    lightViewHolder.colorSample.setVisibility(View.INVISIBLE);
                }

                // The icon is lit only when the power state is exactly ON; a null or any other
                // state gives the off colour.
                if (powerState != null && powerState.getState() == PowerState.ON) {
                    lightViewHolder.icon.setColorFilter(
                            mContext.getResources().getColor(R.color.icon_light));
                } else {
                    lightViewHolder.icon.setColorFilter(
                            mContext.getResources().getColor(R.color.icon_off));
                }
                break;

            case 2:
                final TemperatureDevice temperatureDeviceInformation = (TemperatureDevice) mData
                        .get(position);
                final TemperatureViewHolder temperatureViewHolder = (TemperatureViewHolder) holder;
                temperatureViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDevicesInterface.goToDeviceControl(temperatureDeviceInformation.getDatabaseId());
                    }
                });
                temperatureViewHolder.deviceName.setText(temperatureDeviceInformation.getName());

                //temperature code - will take first temperature found for now
                List<Integer> deviceGroups = temperatureDeviceInformation.getGroupsList();
                // The set drops duplicates and group 0. If no other group is left, no temperature
                // is shown. The set is a HashSet, so the group picked is the first in hash order,
                // not in the device's list order. The text is cleared first, as the holder may be
                // recycled from another row.
                temperatureViewHolder.temperature.setText("");
                Set<Integer> groups = new HashSet<>();
                groups.addAll(deviceGroups);
                groups.remove(0);
                if (!groups.isEmpty()) {
                    // Only one group's status is looked up. For example, groups [0, 7, 7] become
                    // {7}, so the status for group 7 is used, while [0] leaves the text empty.
                    TemperatureStatus status = mStatusManager.getDeviceStatus(groups.iterator().next());
                    if (status != null) {
                        // A reading equal to Double.MIN_VALUE is not shown, and the text view
                        // stays empty.
                        if (status.getCurrentTemperature() != Double.MIN_VALUE) {
                            // String.valueOf on the double, plus a degree sign; a reading of 21.5
                            // shows as "21.5°".
                            temperatureViewHolder.temperature.setText(String.valueOf(status.getCurrentTemperature()) + "\u00b0");
                        }
                    }
                }

                temperatureViewHolder.settings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDevicesInterface.goToDeviceActivity(temperatureDeviceInformation.getDatabaseId());
                    }
                });

                // isOn alone picks between the temperature colour and the off colour; the reading
                // above plays no part.
                if (temperatureDeviceInformation.isOn()) {
                    temperatureViewHolder.icon.setColorFilter(
                            mContext.getResources().getColor(R.color.icon_temperature));
                } else {
                    temperatureViewHolder.icon.setColorFilter(
                            mContext.getResources().getColor(R.color.icon_off));
                }
                break;

            case 4:
                final SensorDevice sensorDeviceInformation = (SensorDevice) mData
                        .get(position);
                final TemperatureViewHolder sensorViewHolder = (TemperatureViewHolder) holder;
                sensorViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDevicesInterface.goToDeviceControl(sensorDeviceInformation.getDatabaseId());
                    }
                });
                sensorViewHolder.deviceName.setText(sensorDeviceInformation.getName());

                //temperature code - will take first temperature found for now
                List<Integer> sensorDeviceGroups = sensorDeviceInformation.getGroupsList();
                // Follows the same group and reading rules as the temperature row above.
                sensorViewHolder.temperature.setText("");
                Set<Integer> sensorGroups = new HashSet<>();
                sensorGroups.addAll(sensorDeviceGroups);
                sensorGroups.remove(0);
                if (!sensorGroups.isEmpty()) {
                    TemperatureStatus sensorStatus = mStatusManager.getDeviceStatus(sensorGroups.iterator().next());
                    if (sensorStatus != null) {
                        if (sensorStatus.getCurrentTemperature() != Double.MIN_VALUE) {
                            sensorViewHolder.temperature.setText(String.valueOf(sensorStatus.getCurrentTemperature()) + "\u00b0");
                        }
                    }
                }

                sensorViewHolder.settings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDevicesInterface.goToDeviceActivity(sensorDeviceInformation.getDatabaseId());
                    }
                });
                // The sensor icon always shows the off colour, whatever the device's state.
                sensorViewHolder.icon.setColorFilter(
                        mContext.getResources().getColor(R.color.icon_off));
                break;

            case 5:

                final MoveDevice moveDevice = (MoveDevice) mData.get(position);
                final MoveViewHolder moveViewHolder = (MoveViewHolder) holder;
                moveViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDevicesInterface.goToDeviceControl(moveDevice.getDatabaseId());
                    }
                });
                // Local references to the holder's views; the final ones are captured by the click
                // and slider listeners set below.
                ImageView moveOpenIcon = moveViewHolder.moveOpenIcon;
                final ImageView moveClosedIcon = moveViewHolder.moveClosedIcon;
                final SeekBar moveSeekBar = moveViewHolder.moveSeekBar;
                TextView moveConnectionStatus = moveViewHolder.moveConnectionStatus;
                FrameLayout moveConnectButton = moveViewHolder.moveConnectButton;

                // Set seekbar position
                moveSeekBar.setProgress(moveDevice.getDevicePosition());

                moveViewHolder.moveName.setText(moveDevice.getName());

                moveViewHolder.sun.setText(String.valueOf(moveDevice.getDeviceSunValue()));

                moveViewHolder.temp.setText(String.valueOf(moveDevice.getDeviceTempValue()));

                // The thresholds are checked from the top down. 255 gives the charging icon, 72
                // and up full, 68 to 71 three quarters, 63 to 67 half, 59 to 62 a quarter, and 58
                // or less empty. For example, 65 fails the 72 and 68 tests, passes the 63 test and
                // shows battery_50.
                if (moveDevice.getDeviceBatteryStatus() == 255) {
                    moveViewHolder.moveBatIcon.setImageResource(R.drawable.battery_charging);
                } else if (moveDevice.getDeviceBatteryStatus() >= 72) {
                    moveViewHolder.moveBatIcon.setImageResource(R.drawable.battery_100);
                } else if (moveDevice.getDeviceBatteryStatus() >= 68) {
                    moveViewHolder.moveBatIcon.setImageResource(R.drawable.battery_75);
                } else if (moveDevice.getDeviceBatteryStatus() >= 63) {
                    moveViewHolder.moveBatIcon.setImageResource(R.drawable.battery_50);
                } else if (moveDevice.getDeviceBatteryStatus() >= 59) {
                    moveViewHolder.moveBatIcon.setImageResource(R.drawable.battery_25);
                } else if (moveDevice.getDeviceBatteryStatus() <= 58) {
                    moveViewHolder.moveBatIcon.setImageResource(R.drawable.battery_0);
                }

                // 254 hides the solar icon even though it is at least 3. Otherwise 3 and above
                // shows the icon, and 2 or below hides it.
                if (moveDevice.getDeviceSunValue() == 254) {
                    moveViewHolder.moveBatSolarIcon.setVisibility(View.INVISIBLE);
                } else if (moveDevice.getDeviceSunValue() >= 3) {
                    moveViewHolder.moveBatSolarIcon.setVisibility(View.VISIBLE);
                } else if (moveDevice.getDeviceSunValue() <= 2) {
                    moveViewHolder.moveBatSolarIcon.setVisibility(View.INVISIBLE);
                }


                // The function code picks the open and closed icons and the slider rotation. Only
                // 6 turns the slider 180 degrees, and 7 puts the closed image on the open icon. A
                // code outside 1 to 7 leaves whatever icons and rotation the recycled holder
                // already had.
                switch (moveDevice.getDeviceFunction()) {
                    case 1: //rollershades
                        moveOpenIcon.setImageResource(R.drawable.curtain_open);
                        moveClosedIcon.setImageResource(R.drawable.curtain_closed);
                        moveSeekBar.setRotation(0);
                        break;

                    case 2: //drapes
                        moveOpenIcon.setImageResource(R.drawable.curtain_open);
                        moveClosedIcon.setImageResource(R.drawable.curtain_closed);
                        moveSeekBar.setRotation(0);
                        break;

                    case 3: //tilters
                        moveOpenIcon.setImageResource(R.drawable.tilt_left);
                        moveClosedIcon.setImageResource(R.drawable.tilt_right);
                        moveSeekBar.setRotation(0);
                        break;

                    case 4: //vertical blinds closed stack center
                        moveOpenIcon.setImageResource(R.drawable.vertical_open_center_stack);
                        moveClosedIcon.setImageResource(R.drawable.vertical_closed);
                        moveSeekBar.setRotation(0);
                        break;

                    case 5: //vertical blinds closed split stack
                        moveOpenIcon.setImageResource(R.drawable.vertical_open_split_stack);
                        moveClosedIcon.setImageResource(R.drawable.vertical_closed);
                        moveSeekBar.setRotation(0);
                        break;

                    case 6: //vertical blinds closed stack left
                        moveOpenIcon.setImageResource(R.drawable.vertical_open_left);
                        moveClosedIcon.setImageResource(R.drawable.vertical_closed);
                        moveSeekBar.setRotation(180);
                        break;

                    case 7: //vertical blinds closed stack right
                        moveOpenIcon.setImageResource(R.drawable.vertical_closed);
                        moveClosedIcon.setImageResource(R.drawable.vertical_open_right);
                        moveSeekBar.setRotation(0);
                        break;
                }

                // Cleared first, so a reused row keeps no status text of an earlier answer.
                moveConnectionStatus.setText(null);

                if (MeshLibraryManager.getInstance().isChannelReady()) {

                    if (moveDevice.getDeviceLastState() == 1) { // Last known state 1 - connected

                        moveViewHolder.moveNoConnection.setVisibility(View.GONE);

                    } else { // Any other last known state - disconnected

                        moveViewHolder.moveNoConnection.setVisibility(View.VISIBLE);
                        moveConnectButton.setVisibility(View.VISIBLE);

                        moveSeekBar.setEnabled(false);
                        moveOpenIcon.setEnabled(false);
                        moveClosedIcon.setEnabled(false);

                        moveConnectButton.setEnabled(true);
                        // The retry text appears only in this disconnected branch; an awaiting-ack
                        // device has it replaced below.
                        moveViewHolder.moveConnectionStatus.setText(mContext.getResources().getString(R.string.b1000_list_item_retry));
                    }

                } else { // Channel controller is not ready
                    moveConnectButton.setVisibility(View.GONE);
                    moveViewHolder.moveNoConnection.setVisibility(View.VISIBLE);
                }

                // This check runs after the connection block. An awaiting-ack device gets the
                // connect message and has all four controls disabled. Otherwise the slider and
                // icons are enabled again, even where the disconnected branch just disabled them,
                // and the connect button keeps the state set above.
                if (moveDevice.getDeviceAwaitingAck() == 1) { // Awaiting ack 1 - waiting..

                    moveConnectionStatus.setText(mContext.getResources().getString(R.string.b1000_list_item_connect));

                    moveSeekBar.setEnabled(false);
                    moveOpenIcon.setEnabled(false);
                    moveClosedIcon.setEnabled(false);
                    moveConnectButton.setEnabled(false);

                } else {            // Not awaiting ack - ready

                    moveSeekBar.setEnabled(true);
                    moveOpenIcon.setEnabled(true);
                    moveClosedIcon.setEnabled(true);
                }

                // Status is requested by getDeviceID, not by the database ID used for navigation.
                moveViewHolder.moveGetStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDevicesInterface.getStatus(moveDevice.getDeviceID());

                    }
                });

                // Opening the settings screen also stops the wake burst on the shared MoveDevice
                // instance.
                moveViewHolder.moveSettings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDevicesInterface.goToDeviceActivity(moveDevice.getDatabaseId());
                        mMove.stopWakeBurst();
                    }
                });

                // Open means position 0, except for function 6, where it is 255. The slider is set
                // first and then read back, so the stored position equals the slider's value. Then
                // the device is flagged, saved, the list refreshed and the position sent, the same
                // sequence the close icon and slider release use.
                moveViewHolder.moveOpenIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (moveDevice.getDeviceFunction() == 6) {
                            moveDevice.setDevicePosition(255);

                            moveSeekBar.setProgress(255);
                        } else {
                            moveDevice.setDevicePosition(0);

                            moveSeekBar.setProgress(0);
                        }
                        moveDevice.setDeviceAwaitingAck(1);

                        // Get the value of the slider bar
                        moveDevice.setDevicePosition(moveSeekBar.getProgress());

                        // The order is save, refresh the list, then send; sendPosition receives
                        // only the device ID, not the changed object.
                        mDeviceManager.createOrUpdateDevice(moveDevice, true);
                        mDevicesInterface.updateList();

                        mDevicesInterface.sendPosition(moveDevice.getDeviceID());
                    }
                });

                // Mirrors the open icon: close is 255, or 0 for function 6.
                moveViewHolder.moveClosedIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (moveDevice.getDeviceFunction() == 6) {
                            moveDevice.setDevicePosition(0);

                            moveSeekBar.setProgress(0);
                        } else {
                            moveDevice.setDevicePosition(255);

                            moveSeekBar.setProgress(255);
                        }
                        moveDevice.setDeviceAwaitingAck(1);

                        // Get the value of the slider bar
                        moveDevice.setDevicePosition(moveSeekBar.getProgress());

                        mDeviceManager.createOrUpdateDevice(moveDevice, true);
                        mDevicesInterface.updateList();

                        mDevicesInterface.sendPosition(moveDevice.getDeviceID());
                    }
                });

                moveViewHolder.moveSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        moveDevice.setDeviceAwaitingAck(1);
                        moveDevice.setDevicePosition(moveSeekBar.getProgress());

                        mDeviceManager.createOrUpdateDevice(moveDevice, true);
                        mDevicesInterface.updateList();

                        mDevicesInterface.sendPosition(moveDevice.getDeviceID());
                    }
                });

                // Flags the device as awaiting an acknowledgement and as auto-connect, saves it
                // and refreshes the list before asking for status. On its next bind the row shows
                // the connect message with its controls disabled.
                moveViewHolder.moveConnectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        moveDevice.setDeviceAwaitingAck(1);
                        moveDevice.setDeviceShouldAutoConnect(1);
                        mDeviceManager.createOrUpdateDevice(moveDevice, true);
                        mDevicesInterface.updateList();

                        mDevicesInterface.getStatus(moveDevice.getDeviceID());
                    }
                });

                break;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Three passes turn mData into models, with membership tested through Device.equals via
     * contains and indexOf. For example, [A,B,C] to [C,A,D]: removal drops B, giving [A,C];
     * addition inserts D at 2, giving [A,C,D]; the move pass then finds A at 0 for target 1 and
     * moves it, giving [C,A,D].
     */
    public void animateTo(List<Device> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<Device> newModels) {
        // Walks backwards, so removing index i doesn't shift the rows still to be checked.
        for (int i = mData.size() - 1; i >= 0; i--) {
            final Device model = mData.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<Device> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final Device model = newModels.get(i);
            if (!mData.contains(model)) {
                // Each missing model goes in at its index in the new list; rows already present
                // are left for the move pass.
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<Device> newModels) {
        // Walks target positions from the back and moves each out-of-place item straight to its
        // final index.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final Device model = newModels.get(toPosition);
            final int fromPosition = mData.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Each mutation is paired with the matching notify call, so RecyclerView animates that single
     * change; changing mData without it would leave the view out of step with the list.
     */
    public Device removeItem(int position) {
        final Device model = mData.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, Device model) {
        mData.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final Device model = mData.remove(fromPosition);
        mData.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Drops a swiped row from this list only; nothing is deleted through DeviceManager or
     * DBManager here.
     */
    @Override
    public void onItemDismiss(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Swaps the two entries; for a drag across neighbouring rows this equals the notified move.
     * The new order is kept only in mData.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        Collections.swap(mData, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        DaggerDeviceAdapterComponent.builder()
                .appComponent(appComponent)
                .deviceAdapterModule(new DeviceAdapterModule(this))
                .build()
                .inject(this);
    }

}

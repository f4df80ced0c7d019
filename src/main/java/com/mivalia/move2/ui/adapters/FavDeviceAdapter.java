/*
 * Fills a grid with favourite areas followed by favourite devices, and picks each cell's icon and
 * click action from the item's exact class. Light, temperature and sensor cells open
 * DeviceControlActivity with the device's database id. Area and move cells check at click time
 * whether MeshLibraryManager reports the channel ready. If it does, they open a dialog that sends
 * timed bursts of move commands through the MoveDevice singleton; otherwise they show a toast.
 * getView stores that singleton in mMove and the dialogs read it, so it is set before any cell can
 * be clicked. Both dialogs advance a per-item command index that wraps from 40 back to 0.
 */
package com.mivalia.move2.ui.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Area;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.devices.LightDevice;
import com.mivalia.move2.data.model.devices.MoveDevice;
import com.mivalia.move2.data.model.devices.MoveDeviceConstants;
import com.mivalia.move2.data.model.devices.SensorDevice;
import com.mivalia.move2.data.model.devices.TemperatureDevice;
import com.mivalia.move2.data.model.status.StatusManager;
import com.mivalia.move2.ui.activities.AreasControlActivity;
import com.mivalia.move2.ui.activities.DeviceControlActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Adapter for displaying the favourite areas and devices in a GridView
 */
public class FavDeviceAdapter extends BaseAdapter {

    /**
     * Both lists start empty. The constructor and setData replace them with new ArrayList copies,
     * so later changes to the caller's lists do not show until setData is called again.
     */
    private List<Device> mFavDevices = Collections.emptyList();
    private List<Area> mFavAreas = Collections.emptyList();
    private Context mContext;
    /**
     * Refreshed on every getView call; the dialog timers send all their commands through it.
     */
    private MoveDevice mMove;

    /**
     * These three fields are filled by FavDeviceAdapter_MembersInjector, not by the constructor,
     * so they stay null until injection runs.
     */
    @Inject
    DeviceManager mDeviceManager;


    @Inject
    StatusManager mStatusManager;

    @Inject
    DBManager mDBManager;


    /**
     * Codes returned by getItemViewType; getView switches on them to choose the icon, the text and
     * the click action.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_LIGHT = 1;
    private static final int TYPE_TEMPERATURE = 2;
    private static final int TYPE_SENSOR = 3;
    private static final int TYPE_MOVE = 4;
    private static final int TYPE_UNKNOWN = 5;



    /**
     * Neither list may be null, because the ArrayList copy constructor reads it.
     */
    public FavDeviceAdapter(Context context, List<Device> devices, List<Area> areas) {

        this.mContext = context;
        this.mFavDevices = new ArrayList<Device>(devices);
        this.mFavAreas = new ArrayList<Area>(areas);
    }

    public void setData(List<Device> devices, List<Area> areas) {
        mFavDevices = new ArrayList<Device>(devices);
        mFavAreas = new ArrayList<Area>(areas);
        notifyDataSetChanged();
    }

    /**
     * The copied lists still hold the caller's own Device and Area objects, so a redraw is enough
     * to show status that changed on those objects.
     */
    public void updateStatus() {
        notifyDataSetChanged();
    }


    /**
     * Positions index one combined list. With 2 areas and 3 devices, position 1 is the second
     * area, and position 4 becomes 4 - 2 = 2, the third device.
     */
    @Override
    public Object getItem(int position) {

        // areas come first, followed by the devices
        if (position < mFavAreas.size()) {
            return mFavAreas.get(position);
        } else {

            position = position - mFavAreas.size();
            return mFavDevices.get(position);
        }

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The total of both lists, which matches the area offset used in getItem and getItemViewType.
     */
    @Override
    public int getCount() {
        return mFavDevices.size() + mFavAreas.size();
    }


    /**
     * Compares exact runtime classes with ==, so an instance of a subclass of LightDevice gets
     * TYPE_UNKNOWN, not TYPE_LIGHT.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < mFavAreas.size()) {
            return TYPE_GROUP;
        } else {
            position = position - mFavAreas.size();
            return mFavDevices.get(position).getClass() == LightDevice.class ? TYPE_LIGHT :
                    mFavDevices.get(position).getClass() == TemperatureDevice.class ?
                            TYPE_TEMPERATURE : mFavDevices.get(position).getClass() == SensorDevice.class ?
                            TYPE_SENSOR : mFavDevices.get(position).getClass() == MoveDevice.class ?
                            TYPE_MOVE : TYPE_UNKNOWN;
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Final so that each click listener below captures the object that sat at this position
        // when the cell was built.
        final Object item = getItem(position);

        mMove = MoveDevice.getInstance();

        // A new cell each time: a recycled one would keep the previous item's icon and click target.
            convertView = inflater.inflate(R.layout.devices_gridview, null);
            TextView nametext = (TextView) convertView.findViewById(R.id.text);
            ImageView roundedImage = (ImageView) convertView.findViewById(R.id.image);

            switch (getItemViewType(position)) {
                case TYPE_LIGHT:
                    nametext.setText(((Device) item).getName());
                    roundedImage.setImageResource(R.drawable.ic_light_24dp);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToDeviceControlActivity(((Device) item).getDatabaseId());

                        }
                    });
                    break;

                // Area cells set no image, so they keep whatever image the devices_gridview layout
                // defines.
                case TYPE_GROUP:
                    nametext.setText(((Area) item).getName());
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The mesh channel is checked when the user taps, not when the cell is
                            // drawn, so a cell drawn while offline works once the bridge connects.
                            if (MeshLibraryManager.getInstance().isChannelReady()) {
                                areaDialog(position);
                            } else {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.you_can_not_control_your_device_until_bridge_is_connected), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;

                case TYPE_TEMPERATURE:
                    roundedImage.setImageResource(R.drawable.ic_heating_temperature_24dp);
                    nametext.setText(((Device) item).getName());
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToDeviceControlActivity(((Device) item).getDatabaseId());

                        }
                    });
                    break;

                case TYPE_SENSOR:
                    roundedImage.setImageResource(R.drawable.ic_sensor_24dp);
                    nametext.setText(((Device) item).getName());
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToDeviceControlActivity(((Device) item).getDatabaseId());

                        }
                    });
                    break;

                case TYPE_MOVE:
                    roundedImage.setImageResource(R.drawable.ic_unit_24dp);
                    nametext.setText(((Device) item).getName());
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (MeshLibraryManager.getInstance().isChannelReady()) {
                                moveDialog(position);
                            } else {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.you_can_not_control_your_device_until_bridge_is_connected), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    break;

                // Unknown devices get only a warning icon: no name text and no click listener.
                case TYPE_UNKNOWN:
                    roundedImage.setImageResource(R.drawable.ic_warning_36dp);
                    break;

            }


        return convertView;
    }


    /**
     * Puts the database id in an int extra under the key EXTRA_DEVICE and starts the activity from
     * the adapter's context.
     */
    private void goToDeviceControlActivity(int deviceId) {

        Intent displayDevice = new Intent(mContext, DeviceControlActivity.class);
        displayDevice.putExtra("EXTRA_DEVICE", deviceId);
        mContext.startActivity(displayDevice);
    }

    /**
     * Same pattern as goToDeviceControlActivity, with the area id under EXTRA_AREA.
     */
    private void goToAreaControlActivity (int areaId){

        Intent displayDevice = new Intent(mContext, AreasControlActivity.class);
        displayDevice.putExtra("EXTRA_AREA", areaId);
        mContext.startActivity(displayDevice);
    }

    /**
     * Opens a dialog with no title and a transparent window background, then shows the move
     * device's name and a seek bar preset to its last stored position.
     */
    private void moveDialog(final int position) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_device_control);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Object item = getItem(position);

        final TextView deviceName = (TextView) dialog.findViewById(R.id.ddc_name);
        deviceName.setText(((Device) item).getName());
        // This cast holds because moveDialog is only called from the TYPE_MOVE branch, and that
        // branch requires the exact class MoveDevice.
        final MoveDevice moveDevice = ((MoveDevice) item);
        // Advances the command index once when the dialog opens, before any command is sent.
        moveDevice.setDeviceCommandIndex(moveDevice.getDeviceCommandIndex() + 1);

        final SeekBar favSeekBar = (SeekBar) dialog.findViewById(R.id.fav_seekbar);
        favSeekBar.setProgress(moveDevice.getDevicePosition());

        favSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Dragging sends nothing; a command goes out only when the finger is lifted.
            @Override
            public void onProgressChanged (SeekBar seekBar,int progress, boolean fromUser){
            }

            @Override
            public void onStartTrackingTouch (SeekBar seekBar){

            }

            @Override
            public void onStopTrackingTouch (SeekBar seekBar){

                // Marks the device as waiting for an acknowledgement; onFinish reads this flag to
                // decide whether to advance the index after a timeout.
                moveDevice.setDeviceAwaitingAck(1);


                // resend the move command every 300 ms until it is acknowledged or 6 s have passed
                CountDownTimer countDownTimer = new CountDownTimer(6000, 300) {
                    // Set by the acknowledgement callback so that later ticks and onFinish skip
                    // their work.
                    private boolean stop = false;

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!stop) {
                            mMove.moveToPositionOldMove(moveDevice.getDeviceID(), favSeekBar.getProgress(), moveDevice.getDeviceSpeedOpen(), moveDevice.getDeviceSpeedClose(), moveDevice.getDeviceCommandIndex(), new MoveDevice.moveResponseCallback() {
                                @Override
                                public void onMoveResponse(int deviceID, byte[] response) {
                                    if (response != null) {
                                        // Only an ack byte that comes from this same device id
                                        // stops the burst; any other response is ignored and
                                        // sending goes on.
                                        if (response[0] == MoveDeviceConstants.MOVE_SET_POS_ACK && moveDevice.getDeviceID() == deviceID) {

                                            stop = true;
                                            cancel();
                                            // After an ack the index moves on and wraps at 40: 39
                                            // becomes 40, then 0. The next drag therefore uses a
                                            // new index.
                                            moveDevice.setDeviceCommandIndex(moveDevice.getDeviceCommandIndex() + 1);
                                            if (moveDevice.getDeviceCommandIndex() == 40) {
                                                moveDevice.setDeviceCommandIndex(0);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFinish() {
                        // If no ack stopped the burst within 6 s, the index still advances with
                        // the same wrap, so the next attempt uses a fresh index.
                        if (moveDevice.getDeviceAwaitingAck() == 1 && !stop) {
                            moveDevice.setDeviceCommandIndex(moveDevice.getDeviceCommandIndex() + 1);
                            if (moveDevice.getDeviceCommandIndex() == 40) {
                                moveDevice.setDeviceCommandIndex(0);
                            }
                        }
                    }
                };
                countDownTimer.start();
                // Stores the chosen position at once, before any ack, so the next dialog opens its
                // seek bar at this value.
                moveDevice.setDevicePosition(favSeekBar.getProgress());

                // The seek bar stays disabled for 6000 ms, the full length of the timer, so a new
                // drag cannot start a second burst while the first may still run.
                favSeekBar.setEnabled(false);
                seekBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        favSeekBar.setEnabled(true);
                    }
                }, 6000);
            }

        });

    }

    /**
     * Builds the dialog the same way as moveDialog. Its open and close buttons each start a
     * three-second burst of commands to the area with no response callback, so no send is ever
     * acknowledged.
     */
    private void areaDialog( int position){

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_area_control);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        final TextView deviceName = (TextView) dialog.findViewById(R.id.dac_name);

        final Area areaInformation = (Area) getItem(position);
        deviceName.setText(areaInformation.getName());

        final LinearLayout areaOpen = (LinearLayout) dialog.findViewById(R.id.area_open_but);
        final LinearLayout areaClose = (LinearLayout) dialog.findViewById(R.id.area_close_but);

        areaOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 3000 ms at 300 ms intervals gives about ten sends. All of them repeat the area's
                // current command index, which advances only in onFinish.
                new CountDownTimer(3000, 300) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Open sends position 0 to the area's id, with both speeds at 255.
                        mMove.moveToPositionOldMove(areaInformation.getId(), 0 , 255, 255,areaInformation.getCmdIndex(), null);
                    }

                    @Override
                    public void onFinish() {

                        // Advances the area index after every burst and wraps at 40, so 39 becomes
                        // 0 here.
                        areaInformation.setCmdIndex(areaInformation.getCmdIndex() + 1);
                        if (areaInformation.getCmdIndex() == 40)
                            areaInformation.setCmdIndex(0);
                       }
                }.start();

                // Both buttons stay disabled for 6000 ms, twice the length of a burst, so open and
                // close bursts cannot overlap.
                areaOpen.setEnabled(false);
                areaClose.setEnabled(false);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        areaOpen.setEnabled(true);
                        areaClose.setEnabled(true);
                    }
                }, 6000);
            }
        });

        areaClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new CountDownTimer(3000, 300) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Close differs from open only in sending position 255.
                        mMove.moveToPositionOldMove(areaInformation.getId(), 255, 255, 255,areaInformation.getCmdIndex(), null);
                    }

                    @Override
                    public void onFinish() {

                        areaInformation.setCmdIndex(areaInformation.getCmdIndex() + 1);
                        if (areaInformation.getCmdIndex() == 40)
                            areaInformation.setCmdIndex(0);
                    }
                }.start();

                areaOpen.setEnabled(false);
                areaClose.setEnabled(false);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        areaOpen.setEnabled(true);
                        areaClose.setEnabled(true);
                    }
                }, 6000);
            }
        });
    }
}

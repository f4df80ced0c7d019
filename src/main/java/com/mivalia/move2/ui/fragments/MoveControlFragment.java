/*
 * Drives a position seek bar for one Move device or for a group. Releasing the bar calls
 * sendPosition, which disables the bar and resends moveToPositionOldMove on a CountDownTimer until
 * an acknowledgement arrives or the timer runs out, then enables it again. While resumed the
 * fragment is on the App bus: onEvent feeds the DATA_* answers into the MoveDevice instance. For
 * acknowledgements and status answers it also stores the reported position on the device record
 * and updates the bar and the percentage label.
 */
package com.mivalia.move2.ui.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.mivalia.move2.App;
import com.mivalia.move2.R;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.devices.MoveDevice;
import com.mivalia.move2.data.model.devices.MoveDeviceConstants;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerMoveControlFragmentComponent;
import com.mivalia.move2.injector.modules.MoveControlFragmentModule;

import javax.inject.Inject;

/**
 * Moves one Move device, or all the Move devices of a group, to the position of the seek bar
 * (0 open .. 255 closed) and shows the position the devices answer. While resumed it forwards the
 * DATA_* answers to MoveDevice, as the device lists do while they are shown.
 */
public class MoveControlFragment extends DaggerFragment {

    private static final String ARG_DEVICE_ID = "DEVICE_ID";
    private static final String ARG_IS_AREA = "IS_AREA";

    @Inject
    DeviceManager mDeviceManager;

    private int mDeviceId;
    private boolean mIsArea;
    /**
     * Command index for group moves, which have no device record to hold one; it advances by one
     * modulo 40 after each move, so 39 wraps to 0.
     */
    private int mAreaCmdIndex;
    /**
     * The MoveDevice.getInstance() object, used both to send moves and to parse the answers.
     */
    private MoveDevice mMove;
    private SeekBar mSeekBar;
    private TextView mPositionView;

    /**
     * deviceId is the mesh id of a device, or a group id when isArea.
     */
    public static MoveControlFragment newInstance(int deviceId, boolean isArea) {
        MoveControlFragment fragment = new MoveControlFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DEVICE_ID, deviceId);
        args.putBoolean(ARG_IS_AREA, isArea);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_move_control, container, false);
        mDeviceId = getArguments().getInt(ARG_DEVICE_ID);
        mIsArea = getArguments().getBoolean(ARG_IS_AREA);
        mMove = MoveDevice.getInstance();
        mPositionView = (TextView) view.findViewById(R.id.move_position);
        mSeekBar = (SeekBar) view.findViewById(R.id.move_seekbar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendPosition(seekBar.getProgress());
            }
        });
        return view;
    }

    /**
     * Resends the move every 300 ms until a device acknowledges it, for at most 6 s, as the
     * favourites' move dialog does. Each device's answer is kept by onEvent.
     */
    private void sendPosition(final int position) {
        // A single device supplies its own speeds and command index. A group, or an id with no
        // record, passes 0xFF for both speeds and uses mAreaCmdIndex.
        final Device device = mIsArea ? null : mDeviceManager.getDeviceByMeshId(mDeviceId);
        final int speedOpen = device != null ? device.getDeviceSpeedOpen() : 0xFF;
        final int speedClose = device != null ? device.getDeviceSpeedClose() : 0xFF;
        final int cmdIndex = device != null ? device.getDeviceCommandIndex() : mAreaCmdIndex;
        // Disabled so no second move starts while this one is retrying; onFinish enables it again.
        mSeekBar.setEnabled(false);
        // Ticks every 300 ms for 6000 ms, so there are about twenty sends at most, starting with
        // the first tick.
        new CountDownTimer(6000, 300) {
            // Set by the acknowledgement callback so that ticks still to come send nothing more.
            private boolean stop = false;

            @Override
            public void onTick(long millisUntilFinished) {
                if (stop) return;
                mMove.moveToPositionOldMove(mDeviceId, position, speedOpen, speedClose, cmdIndex,
                        new MoveDevice.moveResponseCallback() {
                            @Override
                            public void onMoveResponse(int id, byte[] response) {
                                // Only an acknowledgement stops the retries; a null or other
                                // response lets the next tick resend. onFinish is called by hand
                                // because cancel() stops the timer from calling it.
                                if (response != null && response[0] == MoveDeviceConstants.MOVE_SET_POS_ACK) {
                                    stop = true;
                                    cancel();
                                    onFinish();
                                }
                            }
                        });
            }

            @Override
            public void onFinish() {
                // Advances the group index even when the target was a single device; a device's
                // own index is advanced in onEvent.
                mAreaCmdIndex = (mAreaCmdIndex + 1) % 40;
                mSeekBar.setEnabled(true);
            }
        }.start();
    }

    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        // Each kind first reads DeviceIdSrc, and the stream kinds go to MoveDevice unchanged,
        // keyed by the sender.
        int fromId = event.data.getInt("DeviceIdSrc");
        switch (event.what) {
            case DATA_RECEIVE_STREAM:
                mMove.assembleStreamData(fromId, event.data.getInt("StreamSN"), event.data.getByteArray("DatagramOctets"));
                break;
            case DATA_RECEIVE_STREAM_END:
                mMove.parseStreamDataEnd(fromId, event.data.getInt("_ Data length"));
                break;
            case DATA_SENT:
                mMove.handleDataSent(fromId, event.data.getInt("MESHREQUESTID"));
                break;
            case TIMEOUT:
                mMove.handleStreamDataTimeout(fromId, event.data.getInt("_EXPECTEDMESSAGE"));
                break;
            // Every block is handed to parseBlockData. The record is then updated only for a
            // MoveDevice record that answers with an acknowledgement or a status of at least two
            // bytes, whose second byte is the position.
            case DATA_RECEIVE_BLOCK:
                byte[] block = event.data.getByteArray("DatagramOctets");
                mMove.parseBlockData(fromId, block);
                Device device = mDeviceManager.getDeviceByMeshId(fromId);
                // A move acknowledgement or a status answer carries the device's position.
                if (!(device instanceof MoveDevice) || block.length < 2
                        || (block[0] != MoveDeviceConstants.MOVE_SET_POS_ACK && block[0] != MoveDeviceConstants.MOVE_GET_STATUS_RSP)) {
                    break;
                }
                if (block[0] == MoveDeviceConstants.MOVE_SET_POS_ACK) {
                    // An acknowledgement uses up the device's command index, so its next move
                    // takes the following one, with 39 wrapping to 0.
                    device.setDeviceCommandIndex((device.getDeviceCommandIndex() + 1) % 40);
                }
                // Masking with 0xFF reads the signed byte as 0..255, so byte -1 becomes position
                // 255.
                device.setDevicePosition(block[1] & 0xFF);
                device.setDeviceLastState(1);
                device.setDeviceAwaitingAck(0);
                mDeviceManager.createOrUpdateDevice(device, true);
                // In group mode any member's answer moves the bar.
                if (mIsArea || fromId == mDeviceId) {
                    mSeekBar.setProgress(block[1] & 0xFF);
                    // Integer percentage of 255: position 128 shows 128 * 100 / 255 = 50.
                    mPositionView.setText(getString(R.string.move_position, (block[1] & 0xFF) * 100 / 255));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Registered only while shown, when the device lists (which forward the same answers) are
     * paused; the position is read again each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        App.bus.register(this);
        // No callback is passed, so the reply arrives as a DATA_RECEIVE_BLOCK on the bus; that is
        // why registration comes first.
        mMove.getStatus(mDeviceId, null);
    }

    @Override
    public void onPause() {
        App.bus.unregister(this);
        super.onPause();
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        // Builds a per-fragment component over the app component; inject fills mDeviceManager
        // through MoveControlFragment_MembersInjector.
        DaggerMoveControlFragmentComponent.builder()
                .appComponent(appComponent)
                .moveControlFragmentModule(new MoveControlFragmentModule(this))
                .build()
                .inject(this);
    }
}

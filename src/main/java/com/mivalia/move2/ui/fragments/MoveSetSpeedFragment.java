/*
 * Edits a device's open speed, close speed and position with three seek bars. Releasing the
 * position bar resends a move command through MoveDevice every 250 ms until a matching
 * acknowledgement from the same unit arrives or 6 seconds pass. The bar is disabled for those 6
 * seconds, and the new position is saved at once. The device's command index is advanced when the
 * acknowledgement arrives, or at the end of the 6 seconds if none has. The back button copies all
 * three bar values onto the device record, saves it and pops the back stack.
 */
package com.mivalia.move2.ui.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.mivalia.move2.App;
import com.mivalia.move2.R;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.devices.MoveDevice;
import com.mivalia.move2.data.model.devices.MoveDeviceConstants;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerMoveSetSpeedFragmentComponent;
import com.mivalia.move2.injector.modules.MoveSetSpeedFragmentModule;

import javax.inject.Inject;

public class MoveSetSpeedFragment extends DaggerFragment {

    public static final String TAG = "MoveSetSpeedFragment";

    private LayoutInflater mInflater;
    private ViewGroup mContainer;

    @Inject
    DeviceManager mDeviceManager;
    @Inject
    DBManager mDbManager;

    private Device mDevice;
    private MoveDevice mMove;

    private int mMeshDeviceID;
    private int mDMDeviceID;
    private int mSpeedOpen;
    private int mSpeedClose;
    private int mPosition;
    private int mSettingsOption;

    private boolean mSaved;

    private SeekBar mOpenSeekbar;
    private SeekBar mCloseSeekbar;
    private SeekBar mPositionSeekbar;

    private LinearLayout mButBack;
    private LinearLayout mSpeedBG;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.move_set_speed_fragment, container, false);


        App.bus.register(this);
        mDMDeviceID = getArguments().getInt("unitID");
        mDevice = mDeviceManager.getDeviceById(mDMDeviceID);
        mMeshDeviceID = mDevice.getDeviceID();
        // Stored speeds are shown on the bars as they are; the offset of 30 is added only when a
        // move command is sent.
        mSpeedOpen = mDevice.getDeviceSpeedOpen();
        mSpeedClose = mDevice.getDeviceSpeedClose();
        mPosition = mDevice.getDevicePosition();

        mMove = MoveDevice.getInstance();

        mButBack = (LinearLayout) rootView.findViewById(R.id.speed_back_button);
        mOpenSeekbar = (SeekBar) rootView.findViewById(R.id.speed_open_seekbar);
        mCloseSeekbar = (SeekBar) rootView.findViewById(R.id.speed_close_seekbar);
        mPositionSeekbar = (SeekBar) rootView.findViewById(R.id.speed_seekbar);
        mOpenSeekbar.setProgress(mSpeedOpen);
        mCloseSeekbar.setProgress(mSpeedClose);
        mPositionSeekbar.setProgress(mPosition);



        mButBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position was already saved on release, so this saves it again together with
                // both speeds.
                mDevice.setDeviceSpeedOpen(mOpenSeekbar.getProgress());
                mDevice.setDeviceSpeedClose(mCloseSeekbar.getProgress());
                mDevice.setDevicePosition(mPositionSeekbar.getProgress());
                mDeviceManager.createOrUpdateDevice(mDevice, true);

                getFragmentManager().popBackStack();
            }
        });

        // Dragging sends nothing because onProgressChanged is empty; only releasing the bar starts
        // the command loop.
        mPositionSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

                // Resend the move command every 250 ms until the device confirms it or 6 s pass
                new CountDownTimer(6000, 250) {

                    int ticker = 0;
                    // The stop flag is shared by onTick, the reply callback and onFinish. Once a
                    // matching acknowledgement sets it, later ticks send nothing and onFinish
                    // skips its own increment.
                    boolean stop = false;

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!stop) {

                            // Each tick rereads the bars, so speed changes made during the retries
                            // are picked up. Speeds go out offset by 30, so an open progress of 10
                            // is sent as 40. The same command index is sent on every retry until
                            // the acknowledgement or the timeout advances it.
                            mMove.moveToPositionOldMove(mDevice.getDeviceID(), mPositionSeekbar.getProgress(), mOpenSeekbar.getProgress() + 30, mCloseSeekbar.getProgress() + 30, mDevice.getDeviceCommandIndex(), new MoveDevice.moveResponseCallback() {
                                @Override
                                public void onMoveResponse(int _unitID, byte[] _returnData) {
                                    //Here catch the function done command

                                    if(_returnData != null) {
                                        // Only the first reply whose first byte is 0xA2 and whose
                                        // unit ID matches this device stops the retries.
                                        if (!stop && _returnData[0] == MoveDeviceConstants.MOVE_SET_POS_ACK && mDevice.getDeviceID() == _unitID) {

                                            // Setting stop before calling cancel also guards
                                            // against later replies to earlier retries, which
                                            // would otherwise advance the index again.
                                            stop = true;
                                            cancel();

                                            // The index cycles through 0 to 39: from 39 it becomes
                                            // 40 and is reset to 0 before being saved.
                                            mDevice.setDeviceCommandIndex(mDevice.getDeviceCommandIndex() + 1);

                                            if (mDevice.getDeviceCommandIndex() == 40) {
                                                mDevice.setDeviceCommandIndex(0);
                                            }
                                            mDeviceManager.createOrUpdateDevice(mDevice, true);
                                        }
                                    }

                                }
                            });
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Timeout path. No matching acknowledgement arrived, but the index is
                        // still advanced with the same wrap so the next release sends a different
                        // index.
                        if(!stop) {

                            mDevice.setDeviceCommandIndex(mDevice.getDeviceCommandIndex() + 1);

                            if (mDevice.getDeviceCommandIndex() == 40) {
                                mDevice.setDeviceCommandIndex(0);
                            }
                            mDeviceManager.createOrUpdateDevice(mDevice, true);

                        }

                    }
                }.start();


                // This is saved before any reply, so the stored position reflects the request
                // rather than a confirmed move.
                mDevice.setDevicePosition(mPositionSeekbar.getProgress());
                mDeviceManager.createOrUpdateDevice(mDevice, true);

                // Disabling the bar prevents a second release while this timer runs. It is
                // re-enabled after 6000 ms even if an acknowledgement ended the retries earlier.
                mPositionSeekbar.setEnabled(false);


                seekBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPositionSeekbar.setEnabled(true);
                    }
                }, 6000);

            }
        });


        return rootView;
    }

    @Override
    protected void initializeInjector(AppComponent applicationComponent) {
        // Builds a component from the app component plus a module holding this fragment and
        // injects the @Inject fields that onCreateView uses.
        DaggerMoveSetSpeedFragmentComponent.builder()
                .appComponent(applicationComponent)
                .moveSetSpeedFragmentModule(new MoveSetSpeedFragmentModule(this))
                .build()
                .inject(this);

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        App.bus.unregister(this);
        super.onPause();
    }


}

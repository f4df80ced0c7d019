/*
 * Shows one device's favourite position on a seek bar. When the back button is pressed, it sends
 * the chosen value to the unit through MoveDevice, stores it on the device record and leaves the
 * screen. The device is found by the "unitID" argument; its device ID addresses the command, and
 * its saved fav position seeds the bar.
 */
package com.mivalia.move2.ui.fragments;

import android.os.Bundle;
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
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerMoveSetPresetFragmentComponent;
import com.mivalia.move2.injector.modules.MoveSetPresetFragmentModule;

import javax.inject.Inject;

public class MoveSetPresetFragment extends DaggerFragment {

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
    private int mFavPosition;

    private SeekBar mFavSeekbar;

    private LinearLayout mButBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.move_set_preset_fragment, container, false);

        // The lookup key from the arguments and the ID sent to the unit come from different
        // sources and are kept in separate fields.
        mDMDeviceID = getArguments().getInt("unitID");
        mDevice = mDeviceManager.getDeviceById(mDMDeviceID);
        mMeshDeviceID = mDevice.getDeviceID();
        mFavPosition = mDevice.getDeviceFavPosition();

        mMove = MoveDevice.getInstance();

        mButBack = (LinearLayout) rootView.findViewById(R.id.preset_back_button);
        mFavSeekbar = (SeekBar) rootView.findViewById(R.id.fav_seekbar);
        // SeekBar clamps progress to its range, so a stored value beyond the bar's max is shown at
        // the max and saved as the max on back. For example, with a max of 100, a stored 120 is
        // written back as 100.
        mFavSeekbar.setProgress(mFavPosition);


        mButBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply callback does nothing. The record is updated and the screen popped
                // right after the command is handed off, without waiting for any answer from the
                // unit.
                mMove.setGroupPresetPosition(mMeshDeviceID, 1, 1, mFavSeekbar.getProgress(), new MoveDevice.moveResponseCallback() {
                    @Override
                    public void onMoveResponse(int _unitID, byte[] _returnData) {

                    }
                });
                // The same progress value that was sent is persisted, so the stored favourite
                // matches the request rather than a confirmed position.
                mDevice.setDeviceFavPosition(mFavSeekbar.getProgress());
                mDeviceManager.createOrUpdateDevice(mDevice, true);
                getFragmentManager().popBackStack();
            }
        });



        return rootView;
    }

    @Override
    protected void initializeInjector(AppComponent applicationComponent) {
        // Builds a component from the app component plus a module holding this fragment and
        // injects the @Inject fields before onCreateView reads them.
        DaggerMoveSetPresetFragmentComponent.builder()
                .appComponent(applicationComponent)
                .moveSetPresetFragmentModule(new MoveSetPresetFragmentModule(this))
                .build()
                .inject(this);

    }


    @Override
    public void onResume() {
        // The fragment stays registered on App.bus only while resumed; onPause undoes this.
        super.onResume();
        App.bus.register(this);
    }

    @Override
    public void onPause() {
        App.bus.unregister(this);
        super.onPause();
    }


}

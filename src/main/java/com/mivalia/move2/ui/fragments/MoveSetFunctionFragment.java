/*
 * Lets the user pick how one stored device moves from six tappable tiles, and saves the choice
 * when leaving. onCreateView loads the device by the "unitID" argument through the injected
 * DeviceManager and wires each tile to setFunction. It then calls setFunction once with the stored
 * value so the matching tile starts selected. setFunction only keeps the working choice in
 * mFunction and updates the tiles' selected state. Nothing is written until the back button copies
 * mFunction onto the device, saves it through createOrUpdateDevice and pops the back stack.
 */
package com.mivalia.move2.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mivalia.move2.App;
import com.mivalia.move2.R;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.devices.MoveDeviceConstants;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerMoveSetFunctionFragmentComponent;
import com.mivalia.move2.injector.modules.MoveSetFunctionFragmentModule;

import javax.inject.Inject;

public class MoveSetFunctionFragment extends DaggerFragment {

    public static final String TAG = "MoveSetFunctionFragment";

    private LayoutInflater mInflater;
    private ViewGroup mContainer;

    /**
     * MoveSetFunctionFragment_MembersInjector assigns these package-private fields directly, so
     * they stay null until injection has run and cannot be made private without breaking it.
     */
    @Inject
    DeviceManager mDeviceManager;
    @Inject
    DBManager mDbManager;

    private Device mDevice;

    private int mDMDeviceID;
    /**
     * Working selection: it is overwritten by the stored device function in onCreateView, and then
     * by each setFunction call whose value matches a known constant.
     */
    private int mFunction = 0;
    private int mSettingsOption;

    private LinearLayout mButBack;
    private FrameLayout mButAddHorizontal, mButAddVerticalTilt, mButAddVerticalCentre, mButAddVerticalSplit,
     mButAddVerticalLeft, mButAddVerticalRight;

    public static final int FUNCTION_DEVICE_REQUEST = 40;
    public static final String EXTRA_DEVICE = "EXTRA_DEVICE";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.move_set_function_fragment, container, false);

        // Bundle.getInt returns 0 when "unitID" is absent, so a missing argument looks up device 0
        // rather than failing here.
        mDMDeviceID = getArguments().getInt("unitID");
        mDevice = mDeviceManager.getDeviceById(mDMDeviceID);
        // Seeding from the stored record means leaving without tapping any tile writes the same
        // function back unchanged.
        mFunction = mDevice.getDeviceFunction();

        mButBack = (LinearLayout) rootView.findViewById(R.id.function_back_button);

        // Each tile only changes the in-memory selection through setFunction; the device record is
        // written solely by the back button.
        mButAddHorizontal = (FrameLayout) rootView.findViewById(R.id.msf_add_horizontal);
        mButAddHorizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFunction(MoveDeviceConstants.MOVE_HORIZONTAL);
            }
        });

        mButAddVerticalTilt = (FrameLayout) rootView.findViewById(R.id.msf_add_vertical_tilt);
        mButAddVerticalTilt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFunction(MoveDeviceConstants.MOVE_VERTICAL_TILT);
            }
        });

        mButAddVerticalCentre = (FrameLayout) rootView.findViewById(R.id.msf_add_centre_stack);
        mButAddVerticalCentre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFunction(MoveDeviceConstants.MOVE_VERTICAL_CENTRE);
            }
        });

        mButAddVerticalSplit = (FrameLayout) rootView.findViewById(R.id.msf_add_split_stack);
        mButAddVerticalSplit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFunction(MoveDeviceConstants.MOVE_VERTICAL_SPLIT);
            }
        });

        mButAddVerticalLeft = (FrameLayout) rootView.findViewById(R.id.msf_add_left_stack);
        mButAddVerticalLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFunction(MoveDeviceConstants.MOVE_VERTICAL_LEFT);
            }
        });

        mButAddVerticalRight = (FrameLayout) rootView.findViewById(R.id.msf_add_right_stack);
        mButAddVerticalRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFunction(MoveDeviceConstants.MOVE_VERTICAL_RIGHT);
            }
        });

        // This must run after all six tiles are looked up, because setFunction calls setSelected
        // on every tile field. Example: a stored MOVE_VERTICAL_SPLIT leaves only the split tile
        // selected.
        setFunction(mFunction);

        // Only this listener writes the device, so leaving the screen any other way saves nothing
        // from this fragment.
        mButBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    mDevice.setDeviceFunction(mFunction);
                    mDeviceManager.createOrUpdateDevice(mDevice, true);
                    getFragmentManager().popBackStack();
            }
        });
        return rootView;
    }

    /**
     * Checks function against each constant in turn, with no else, so if two constants shared a
     * value the later branch would win. A matching branch stores the constant and selects only its
     * own tile. A value matching no constant leaves both mFunction and every tile's state
     * untouched.
     */
    private void setFunction(int function){

        if(function == MoveDeviceConstants.MOVE_HORIZONTAL) {
            mFunction = MoveDeviceConstants.MOVE_HORIZONTAL;
            mButAddHorizontal.setSelected(true);
            mButAddVerticalTilt.setSelected(false);
            mButAddVerticalCentre.setSelected(false);
            mButAddVerticalSplit.setSelected(false);
            mButAddVerticalLeft.setSelected(false);
            mButAddVerticalRight.setSelected(false);
        }
        // MOVE_HORIZONTAL_TILT has no tile of its own. It is kept as the choice while all six
        // tiles show unselected, and it is saved again on back unless a tile is tapped.
        if(function == MoveDeviceConstants.MOVE_HORIZONTAL_TILT) {
            mFunction = MoveDeviceConstants.MOVE_HORIZONTAL_TILT;
            mButAddHorizontal.setSelected(false);
            mButAddVerticalTilt.setSelected(false);
            mButAddVerticalCentre.setSelected(false);
            mButAddVerticalSplit.setSelected(false);
            mButAddVerticalLeft.setSelected(false);
            mButAddVerticalRight.setSelected(false);
        }
        if(function == MoveDeviceConstants.MOVE_VERTICAL_TILT) {
            mFunction = MoveDeviceConstants.MOVE_VERTICAL_TILT;
            mButAddHorizontal.setSelected(false);
            mButAddVerticalTilt.setSelected(true);
            mButAddVerticalCentre.setSelected(false);
            mButAddVerticalSplit.setSelected(false);
            mButAddVerticalLeft.setSelected(false);
            mButAddVerticalRight.setSelected(false);
        }
        if(function == MoveDeviceConstants.MOVE_VERTICAL_CENTRE) {
            mFunction = MoveDeviceConstants.MOVE_VERTICAL_CENTRE;
            mButAddHorizontal.setSelected(false);
            mButAddVerticalTilt.setSelected(false);
            mButAddVerticalCentre.setSelected(true);
            mButAddVerticalSplit.setSelected(false);
            mButAddVerticalLeft.setSelected(false);
            mButAddVerticalRight.setSelected(false);
        }
        if(function == MoveDeviceConstants.MOVE_VERTICAL_SPLIT) {
            mFunction = MoveDeviceConstants.MOVE_VERTICAL_SPLIT;
            mButAddHorizontal.setSelected(false);
            mButAddVerticalTilt.setSelected(false);
            mButAddVerticalCentre.setSelected(false);
            mButAddVerticalSplit.setSelected(true);
            mButAddVerticalLeft.setSelected(false);
            mButAddVerticalRight.setSelected(false);
        }
        if(function == MoveDeviceConstants.MOVE_VERTICAL_LEFT) {
            mFunction = MoveDeviceConstants.MOVE_VERTICAL_LEFT;
            mButAddHorizontal.setSelected(false);
            mButAddVerticalTilt.setSelected(false);
            mButAddVerticalCentre.setSelected(false);
            mButAddVerticalSplit.setSelected(false);
            mButAddVerticalLeft.setSelected(true);
            mButAddVerticalRight.setSelected(false);
        }
        if(function == MoveDeviceConstants.MOVE_VERTICAL_RIGHT) {
            mFunction = MoveDeviceConstants.MOVE_VERTICAL_RIGHT;
            mButAddHorizontal.setSelected(false);
            mButAddVerticalTilt.setSelected(false);
            mButAddVerticalCentre.setSelected(false);
            mButAddVerticalSplit.setSelected(false);
            mButAddVerticalLeft.setSelected(false);
            mButAddVerticalRight.setSelected(true);
        }
    }

    @Override
    protected void initializeInjector(AppComponent applicationComponent) {
        // Builds a component from the app component plus a module holding this fragment, then
        // injects the @Inject fields that onCreateView reads.
        DaggerMoveSetFunctionFragmentComponent.builder()
                .appComponent(applicationComponent)
                .moveSetFunctionFragmentModule(new MoveSetFunctionFragmentModule(this))
                .build()
                .inject(this);

    }


    /**
     * The fragment is registered on App.bus only between onResume and onPause, and each unregister
     * matches the register done on resume.
     */
    @Override
    public void onPause() {
        App.bus.unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        App.bus.register(this);
    }
}

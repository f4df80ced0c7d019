/*
 * Shows the gateways that the hosting GatewaySelectionActivity has discovered, and turns the one
 * the user taps into either an association request or a place recovery request. onAttach keeps a
 * weak reference to the activity, and onCreateView uses it to build the adapter over the
 * activity's discovered list, so attaching must come first. A row tap stores the gateway in
 * mGatewaySelected, marks its UUID in the adapter and refreshes the list. The action button stays
 * disabled until that happens and then hands the stored gateway back to the activity.
 * mSelectionType, set through setSelectionType, decides both the button label and which activity
 * method the click calls.
 */
package com.mivalia.move2.ui.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.data.model.Gateway;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.ui.activities.GatewaySelectionActivity;
import com.mivalia.move2.ui.adapters.GatewayAdapter;
import com.mivalia.move2.ui.utils.material.ButtonFlatMaterial;

import java.lang.ref.WeakReference;

/**
 * Lists the discovered gateways and lets the user pick one, either to associate it
 * or to recover a place from it.
 */
public class GatewaySelectionFragment extends DaggerFragment {

    private GatewayAdapter mDiscoveredGatewaysAdapter;
    private ButtonFlatMaterial associateButton;
    private WeakReference<GatewaySelectionActivity> mActivity;
    private Gateway mGatewaySelected;
    /**
     * Starts as Constants.INVALID_VALUE, which is not 4, so until setSelectionType is called a
     * selection is labelled and handled as place recovery.
     */
    private int mSelectionType = Constants.INVALID_VALUE;

    public GatewaySelectionFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gateways_detected, container, false);
        // The adapter gets the activity's list itself, and the item click handler indexes the same
        // list, so row positions match gateways only while both read that list.
        mDiscoveredGatewaysAdapter = new GatewayAdapter(mActivity.get(), mActivity.get().getDiscoveredGateways());
        ListView lvGateways = (ListView) view.findViewById(R.id.list);
        View emptyView = view.findViewById(R.id.empty_view);
        lvGateways.setEmptyView(emptyView);
        associateButton = (ButtonFlatMaterial) view.findViewById(R.id.selectDevice);
        // Starting with null shows the select-a-gateway prompt on a disabled button, so the click
        // handler cannot run before a row has been tapped.
        setSelectedDevice(null);
        associateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection type 4 is cloud association; anything else recovers a place
                if (mSelectionType == 4) {
                    mActivity.get().startAssociation(mGatewaySelected);
                } else {
                    mActivity.get().startPlaceRecovery(mGatewaySelected);
                }
            }
        });
        lvGateways.setAdapter(mDiscoveredGatewaysAdapter);

        lvGateways.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the activity's discovered list directly: tapping the third
                // row selects get(2).
                setSelectedDevice(mActivity.get().getDiscoveredGateways().get(position));
                // This must follow setSelectedDevice, because it reads the gateway just stored;
                // the adapter uses the UUID to mark that row as chosen.
                mDiscoveredGatewaysAdapter.setUuidSelected(mGatewaySelected.getUuid());
                updateList();
            }
        });

        return view;

    }

    /**
     * Keeps the button in step with the selection: a gateway enables it with a label for the
     * current selection type, and null disables it with a prompt. Setting mSelectionType after a
     * selection leaves the label stale until the next tap.
     */
    private void setSelectedDevice(Gateway device) {
        mGatewaySelected = device;
        if (mGatewaySelected != null) {
            int color = getResources().getColor(R.color.background_led_disabled);
            associateButton.setBackgroundColor(color);
            associateButton.setTextColor(Color.BLACK);
            if (mSelectionType == 4) {
                associateButton.setText(mActivity.get().getString(R.string.associate_gateway));
            } else {
                associateButton.setText(mActivity.get().getString(R.string.recover_place_from_gateway));
            }
            associateButton.setEnabled(true);
        } else {
            int color = getResources().getColor(R.color.colorPrimary);
            associateButton.setBackgroundColor(color);
            associateButton.setTextColor(Color.BLACK);
            associateButton.setText(mActivity.get().getString(R.string.select_a_gateway));
            associateButton.setEnabled(false);
        }
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {

    }

    public void updateList() {
        // Posting to the activity's UI thread lets callers on any thread trigger the redraw that
        // shows the new selection mark.
        mActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDiscoveredGatewaysAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container is a GatewaySelectionActivity.
        // If not, it throws an exception.
        try {
            // Later calls all go through mActivity.get(), so this must run before onCreateView and
            // the listeners it installs.
            mActivity = new WeakReference<>((GatewaySelectionActivity) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DeviceController callback interface.");
        }
    }

    /**
     * Should be called before a gateway is selected, because the label is chosen at selection time
     * while the click reads the value again.
     */
    public void setSelectionType(int selectionType) {
        this.mSelectionType = selectionType;
    }
}

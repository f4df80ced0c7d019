/*
 * Lists the gateways that the hosting GatewaysAssociatedActivity reports as associated, opens a
 * detail screen for a tapped one, and starts the selection flow for adding another. onAttach
 * stores a weak reference to the activity before onCreateView builds the adapter from its
 * associated list. Each onResume reads that list again: a non-empty list is pushed into the
 * adapter and redrawn, and an empty one closes the activity. The add button launches
 * GatewaySelectionActivity for a result with selection type 4, but only when MeshLibraryManager
 * reports the Bluetooth bridge ready; otherwise a short toast explains why.
 */
package com.mivalia.move2.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.data.model.Gateway;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.ui.activities.DetailGatewayActivity;
import com.mivalia.move2.ui.activities.GatewayDialog;
import com.mivalia.move2.ui.activities.GatewaySelectionActivity;
import com.mivalia.move2.ui.activities.GatewaysAssociatedActivity;
import com.mivalia.move2.ui.adapters.GatewaysAssociatedAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A fragment for display gateways that has been associated to manager. If there are none,
 * the hosting activity is finished.
 */
public class GatewaysAssociatedFragment extends DaggerFragment {

    private ImageButton mAddButton;
    private WeakReference<GatewaysAssociatedActivity> mActivity;
    private GatewaysAssociatedAdapter mAssociatedGatewaysAdapter;


    public GatewaysAssociatedFragment() {
        // Required empty public constructor
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gateways_associated, container, false);

        // This list only fills the first layout; onResume replaces the adapter's data each time
        // the screen returns.
        mAssociatedGatewaysAdapter = new GatewaysAssociatedAdapter(mActivity.get(),
                mActivity.get().getAssociatedGateways());
        mAddButton = (ImageButton) view.findViewById(R.id.add_button);
        ListView lvGateways = (ListView) view.findViewById(R.id.list);
        View emptyView = view.findViewById(R.id.empty_view);
        lvGateways.setEmptyView(emptyView);

        lvGateways.setAdapter(mAssociatedGatewaysAdapter);
        lvGateways.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent gatewayDetailsIntent = new Intent(mActivity.get(), DetailGatewayActivity.class);
                // The extra carries the row's device id from the adapter, not the Gateway object,
                // and DetailGatewayActivity has to read the same "EXTRA_GATEWAY" key.
                gatewayDetailsIntent.putExtra("EXTRA_GATEWAY",
                        mAssociatedGatewaysAdapter.getItemDeviceId(position));
                startActivity(gatewayDetailsIntent);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets this fragment take part in the host activity's options menu.
        setHasOptionsMenu(true);
        // The listener is attached here because mAddButton is only found in onCreateView, which
        // runs first.
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddPressed(v);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        List<Gateway> gatewaysAssociated = mActivity.get().getAssociatedGateways();
        // Because this runs on every resume, data changed on the detail or selection screens shows
        // up on return, and reaching zero gateways ends the activity instead of leaving an empty
        // list.
        if (gatewaysAssociated.size() > 0) {
            mAssociatedGatewaysAdapter.setDiscoveredGateways(gatewaysAssociated);
            mAssociatedGatewaysAdapter.notifyDataSetChanged();
        } else {
            mActivity.get().finish();
        }
    }

    /**
     * Sends to Gateway Selection page.
     */
    public void onAddPressed(View v) {
        // The selection flow is only opened when the mesh library's Bluetooth bridge is ready;
        // otherwise the user stays on this list.
        if (MeshLibraryManager.isBluetoothBridgeReady()) {
            Intent mIntent = new Intent(mActivity.get(), GatewaySelectionActivity.class);
            // Selection type 4 is cloud association
            mIntent.putExtra("gateway_selection_type", 4);
            // Started from the fragment, so the result for GATEWAY_SELECTION_REQUEST is delivered
            // to this fragment's onActivityResult.
            startActivityForResult(mIntent, GatewayDialog.GATEWAY_SELECTION_REQUEST);
        } else {
            // The message tells the user that cloud setup needs the Bluetooth channel to be ready.
            Toast.makeText(mActivity.get(), getString(R.string.cloud_setup_requires_bt_channel_ready), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container is a GatewaysAssociatedActivity.
        // If not, it throws an exception.
        try {
            // A weak reference means that each later use dereferences it with get(), from the
            // adapter setup through to the click and resume handlers.
            mActivity = new WeakReference<>((GatewaysAssociatedActivity) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DeviceController callback interface.");
        }
    }


}

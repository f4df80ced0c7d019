/*
 * Lists every device returned by DBManager.getAllDevicesList in a vertical RecyclerView with
 * dividers, through a DevicePickerAdapter that also receives the preselected ids and the
 * AreasInterface. newInstance stores these settings in fields, and onCreateView reads them
 * together with the injected mDbManager, so initializeInjector must have run before the view is
 * built. A null device list leaves the RecyclerView without an adapter.
 */
package com.mivalia.move2.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivalia.move2.R;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerWizardEventDevicesFragmentComponent;
import com.mivalia.move2.injector.modules.WizardEventDevicesFragmentModule;
import com.mivalia.move2.ui.adapters.DevicePickerAdapter;
import com.mivalia.move2.ui.interfaces.AreasInterface;
import com.mivalia.move2.ui.utils.DividerItemDecoration;

import java.util.List;

import javax.inject.Inject;

public class WizardEventDevicesFragment extends DaggerFragment {


    @Inject
    DBManager mDbManager;



    private RecyclerView mList;
    private DevicePickerAdapter mAdapter;
    private AreasInterface mInterface;
    /**
     * Set per instance by newInstance.
     */
    private boolean mWithHeader;
    private List<Integer> mDevicesSelected;


    /**
     * Shows the header and passes null as the preselection.
     */
    public static WizardEventDevicesFragment newInstance(AreasInterface areasInterface) {
        return newInstance(areasInterface, true, null);
    }


    public static WizardEventDevicesFragment newInstance(AreasInterface areasInterface, boolean withHeader, List<Integer> devicesSelected) {
        WizardEventDevicesFragment fragment = new WizardEventDevicesFragment();
        fragment.mInterface = areasInterface;
        fragment.mWithHeader = withHeader;
        // May be null; it is handed to the adapter unchanged.
        fragment.mDevicesSelected = devicesSelected;
        return fragment;
    }


    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wizard_event_devices, container, false);

        mList = view.findViewById(R.id.rv_devices_list);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mList.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        LinearLayout header = view.findViewById(R.id.header);

        // Uses GONE rather than INVISIBLE, so the hidden header takes no space.
        if(!mWithHeader){
            header.setVisibility(View.GONE);
        }

        List<Device> manageableDevices = mDbManager.getAllDevicesList();

            // With a null list nothing is shown and mAdapter stays null.
            if (manageableDevices != null) {
                mAdapter = new DevicePickerAdapter(manageableDevices, mDevicesSelected, getContext(), mInterface);
                mList.setAdapter(mAdapter);
            }

        return view;
    }


    @Override
    protected void initializeInjector(AppComponent appComponent) {
        // Builds the component with a module that holds this fragment, then injects mDbManager
        // into it.
        DaggerWizardEventDevicesFragmentComponent.builder()
                .appComponent(appComponent)
                .wizardEventDevicesFragmentModule(new WizardEventDevicesFragmentModule(this))
                .build()
                .inject(this);
    }
}

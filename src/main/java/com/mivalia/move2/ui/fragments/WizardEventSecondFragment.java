/*
 * Second wizard page: lists devices that can serve as the event's master device, filters them by
 * search text, and passes the chosen device on to WizardEventThirdFragment. onCreateView reads the
 * event name, function and place from the arguments, builds the list through loadList, and wires
 * Back and Next. A call to enableEvent marks Next active and sets mInteraction; Next then reads
 * the adapter's selected device and forwards it with the earlier arguments, or shows a toast if no
 * pick was made. Injection through initializeInjector must fill mDeviceManager before loadList
 * runs.
 */
package com.mivalia.move2.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivalia.move2.R;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.events.Event;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerWizardEventSecondFragmentComponent;
import com.mivalia.move2.injector.modules.WizardEventSecondFragmentModule;
import com.mivalia.move2.ui.adapters.EventMasterDevicePickerAdapter;
import com.mivalia.move2.ui.interfaces.EventsInterface;
import com.mivalia.move2.ui.utils.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.inject.Inject;

public class WizardEventSecondFragment extends DaggerFragment implements
        SearchView.OnQueryTextListener, EventsInterface {

    public static final String TAG = "WizardEventSecondFragment";
    @Inject
    DeviceManager mDeviceManager;
    @Inject
    DBManager mDbManager;
    private TextView mHeadlineTxt;
    private LinearLayout mBackButton;
    private LinearLayout mNextButton;
    private ImageView mButNextIcon;
    private TextView mButNextTxt;
    private EventMasterDevicePickerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private RelativeLayout mEmptyView;
    private TextView mInfoTxt;
    private String mEventName;
    private int mEventFunction;
    private int mEventPlaceId;
    /**
     * Starts at 0 and is passed to the adapter when the list is built; it is overwritten with the
     * adapter's selection on each Next click.
     */
    private int mEventMasterDeviceId = 0;
    private List<Device> mDevicesData;
    private int mStartTimeHour;
    private int mStartTimeMinute;
    private int mEndTimeHour;
    private int mEndTimeMinute;
    private int mStartTime;
    private boolean mSkip = false;
    /**
     * Set only by enableEvent, and it decides whether Next moves on.
     */
    private boolean mInteraction = false;
    private boolean mNextClicked = false;
    private int selectedDevice;
    private Queue<Integer> mDevicesToAdd = new LinkedList<>();
    private Queue<Integer> mDevicesToDelete = new LinkedList<>();

    public WizardEventSecondFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wizard_event_second, container, false);

        // get event parameters from arguments
        mEventName = getArguments().getString("eventName");
        // getArguments() must be non-null here; a missing int key reads as 0 and a missing string
        // key as null.
        mEventFunction = getArguments().getInt("eventFunction");
        mEventPlaceId = getArguments().getInt("eventPlaceId");

        mBackButton = (LinearLayout) view.findViewById(R.id.wizard_event_back);
        mNextButton = (LinearLayout) view.findViewById(R.id.wizard_event_next);
        mButNextIcon = (ImageView) view.findViewById(R.id.next_icon);
        mButNextTxt = (TextView) view.findViewById(R.id.next_txt);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mEmptyView = (RelativeLayout) view.findViewById(R.id.empty_view);
        mInfoTxt = (TextView) view.findViewById(R.id.we_info_txt);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));

        // Runs after the RecyclerView has its layout manager, since loadList installs the adapter
        // on it.
        loadList();


        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns to whatever page sits below this one on the back stack.
                getFragmentManager().popBackStack();
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Read before the check, so the latest selection is stored even when the toast
                // path runs.
                mEventMasterDeviceId = mAdapter.getSelectedDevice();
                // check if devise is selected
                if(mInteraction){

                    DaggerFragment fragment = new WizardEventThirdFragment();
                    //Create Bundle
                    Bundle args = new Bundle();

                    args.putString("eventName", mEventName);
                    args.putInt("eventFunction", mEventFunction);
                    args.putInt("eventPlaceId", mEventPlaceId);
                    args.putInt("eventMasterDevice", mEventMasterDeviceId);
                    fragment.setArguments(args);
                    // addToBackStack(null) lets a back press or popBackStack return to this page.
                    getFragmentManager().beginTransaction().replace(R.id.eventContainer, fragment).addToBackStack(null).commit();

                } else {
                    // No device has been picked yet, so the page stays put and tells the user why.
                    Toast.makeText(getContext(),getString(R.string.event_set_master_info), Toast.LENGTH_SHORT).show();
                }

            }
        });

        return view;
    }

    /**
     * Tints the Next label and icon orange to show it can now be used; enableEvent calls this.
     */
    public void setNextButtonState() {
        mButNextTxt.setTextColor(getResources().getColor(R.color.tt_orange));
        mButNextIcon.setColorFilter(getResources().getColor(R.color.tt_orange));
    }

    /*
    Load devices. Skip devices with no state or just buttons or lamps.
     */
    public void loadList(){
        mDevicesData = mDeviceManager.getAllDevicesList();
        // Filtering goes through the iterator's remove, so the list can shrink while it is walked
        // without a ConcurrentModificationException.
        Iterator<Device> deviceIterator = mDevicesData.iterator();

        while (deviceIterator.hasNext()) {
            // Each check removes and continues, so a device is dropped by the first rule it
            // matches and the later checks never see it.
            Device currentDevice = deviceIterator.next();
            // Remove button devices
            if(currentDevice.getAppearance() == 4192){
                deviceIterator.remove();
                continue;
            }

            // remove devices without state
            if(currentDevice.getDeviceLastState() == 0){
                deviceIterator.remove();
                continue;
            }

            // remove devices with only buttons
            if(currentDevice.getDeviceAutomations() == 18){
                deviceIterator.remove();
                continue;
            }

            // for event functions 100 and 101, remove devices with sensor automation 1
            if((mEventFunction == Event.TYPE_SUN || mEventFunction == Event.TYPE_TEMP)
                    && currentDevice.getDeviceSensorAutomation() == 1){
                deviceIterator.remove();
                continue;
            }
        }



        // This fragment is passed as the EventsInterface callback for the adapter.
        mAdapter = new EventMasterDevicePickerAdapter(mDevicesData, mEventMasterDeviceId, getContext(),this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void goToEventActivity(int id) {
        // Currently not used
    }

    @Override
    public void enableEvent(int position, boolean isOn) {
        // Any call counts as a pick: position and isOn are ignored.
        setNextButtonState();
        mInteraction = true;
    }

    @Override
    public void showEmptyView(boolean empty) {
        // true swaps the list for the empty view and explains that no master device is available;
        // false restores the list.
        if (empty) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mInfoTxt.setText(getString(R.string.event_set_no_master_info));

        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters the already pruned mDevicesData, so search never brings back a device that
        // loadList removed.
        final List<Device> filteredModelList = filter(mDevicesData, newText);
        mAdapter.animateTo(filteredModelList);
        // Jumps to the top so the first match is visible after the list changes.
        mRecyclerView.scrollToPosition(0);
        return true;
    }

    private List<Device> filter(List<Device> models, String query) {
        // Case-insensitive substring match: the query "LAMP" keeps "Desk lamp", and an empty query
        // keeps every device because contains("") is true. Each device name must be non-null.
        query = query.toLowerCase();

        final List<Device> filteredModelList = new ArrayList<>();
        for (Device model : models) {
            final String text = model.getName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {

        // Builds a component from the app component and a module holding this fragment, then
        // injects mDeviceManager and mDbManager.
        DaggerWizardEventSecondFragmentComponent.builder()
                .appComponent(appComponent)
                .wizardEventSecondFragmentModule(new WizardEventSecondFragmentModule(this))
                .build()
                .inject(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        if(mSkip){
            mButNextTxt.setTextColor(getResources().getColor(R.color.tt_orange));
            mButNextIcon.setColorFilter(getResources().getColor(R.color.tt_orange));
            loadList();
        }


    }
}

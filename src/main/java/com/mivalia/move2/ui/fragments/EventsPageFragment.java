/*
 * Shows the events stored in DBManager as a RecyclerView list, either all of them or one type
 * chosen by the arguments. onAttach fixes mType, and onCreateView loads the first list into an
 * EventAdapter. The adapter gets this fragment as its EventsInterface callback, for opening an
 * event, toggling the empty view and enabling an event. The same query runs again after certain
 * mesh system events and when an opened event screen returns. While the fragment is resumed it is
 * registered on the bus, and dbManager must be injected before onCreateView reads from it.
 */
package com.mivalia.move2.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.mivalia.move2.R;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.events.DeviceEvent;
import com.mivalia.move2.data.model.events.Event;
import com.mivalia.move2.events.MeshSystemEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerEventsPageFragmentComponent;
import com.mivalia.move2.injector.modules.EventsPageFragmentModule;
import com.mivalia.move2.ui.activities.DetailEventActivity;
import com.mivalia.move2.ui.activities.EditEventActivity;
import com.mivalia.move2.ui.activities.MainActivity;
import com.mivalia.move2.ui.adapters.EventAdapter;
import com.mivalia.move2.ui.interfaces.EventsInterface;
import com.mivalia.move2.ui.utils.DividerItemDecoration;
import com.mivalia.move2.ui.utils.material.DialogMaterial;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * EventsPageFragment is a Fragment which shows a list of Events
 */

public class EventsPageFragment extends BusDaggerFragment implements EventsInterface {

    // the fragment initialization parameters
    private static final String ARG_CATEGORY = "category";
    /**
     * Package-private so EventsPageFragment_MembersInjector, in the same package, can assign it
     * directly.
     */
    @Inject
    DBManager dbManager;

    /**
     * The type comes from the arguments Bundle in onAttach, so it survives a recreation by the
     * system. 0 selects all events.
     */
    private int mType;

    // DeviceId - outputs bitmask
    private HashMap<Integer, Integer> mEventsToChange = new HashMap<>();

    private RelativeLayout mEmptyView;
    private WeakReference<MainActivity> mActivity;
    private RecyclerView mRecyclerView;
    private EventAdapter mAdapter;

    private Pair<Integer, Integer> mCurrentEvent;
    private Pair<Integer, Boolean> mEventEnable;
    /**
     * Progress dialog currently shown; showProgress replaces it and hideProgress sets it back to
     * null.
     */
    private DialogMaterial mDialog;

    /**
     * Type 0 lists every event. Any other value is passed to getAllEventsByType as a type filter.
     */
    public static EventsPageFragment newInstance(int type) {
        EventsPageFragment fragment = new EventsPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mActivity = new WeakReference<>((MainActivity) context);
            // Reading the type here rather than in newInstance means a fragment recreated by the
            // system gets its value back from the Bundle.
            mType = getArguments().getInt(ARG_CATEGORY);

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DeviceController callback interface.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_events_page, container,
                false);

        mEmptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);

        // Initialize recycler view
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_devices_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity.get()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity.get(), 1));

        List<Event> events = null;
        // Only 0 means all. For example, mType 2 runs getAllEventsByType(2), and negative values
        // are also sent to the filter. onEvent and onActivityResult repeat this same choice.
        switch (mType) {
            case 0://All
                events = dbManager.getAllEvents();
                break;
            default://Type
                events = dbManager.getAllEventsByType(mType);
                break;
        }

        // Passes this fragment as the EventsInterface that the adapter can call back.
        mAdapter = new EventAdapter(getContext(), this, events);
        mRecyclerView.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void goToEventActivity(int id) {
        // Light colour, power and heater actions (types 1-3) open in EditEventActivity.
        int type = dbManager.getEvent(id).getType();
        // The event is looked up again by id, so the id must exist in the database. A type equal
        // to TYPE_LIGHT, or any type up to TYPE_TEMPERATURE, opens EditEventActivity; any type
        // outside that range opens DetailEventActivity.
        Intent i = new Intent(mActivity.get(), type >= Event.TYPE_LIGHT && type <= Event.TYPE_TEMPERATURE ? EditEventActivity.class : DetailEventActivity.class);
        // The receiving activity reads the event id under the "EXTRA_EVENT" key.
        i.putExtra("EXTRA_EVENT", id);
        // Request code 1 is the only code that onActivityResult checks. Started from the fragment,
        // the result comes back to this fragment.
        startActivityForResult(i, 1);

    }

    @Override
    public void showEmptyView(boolean showMessage) {
        // Exactly one of the list and the empty view is visible after either branch.
        if (showMessage) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);

        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Collects, per device, the bitmask of outputs used by the event
     *
     * @param id     dbManager event id
     * @param enable Enable the event
     */
    @Override
    public void enableEvent(int id, boolean enable) {
        // Cleared on every call, so the map holds only the outputs of the event passed in this
        // call.
        mEventsToChange.clear();
        mEventEnable = new Pair<>(id, enable);
        showProgress();

        //Get the event
        Event event = dbManager.getEvent(id);
        // An unknown id shows an error toast and closes the dialog that was just opened before
        // returning.
        if (event == null) {
            Toast.makeText(getContext(), R.string.event_error_updating, Toast.LENGTH_SHORT).show();
            // show a message
            hideProgress();
            return;
        }

        Integer outputs = 0;
        DeviceEvent deviceEvent = null;

        for (int i = 0; i < event.getDeviceEvents().size(); i++) {
            deviceEvent = event.getDeviceEvents().get(i);

            try {
                // For a device that has no entry yet, get returns null and intValue throws a
                // NullPointerException; the catch turns that into a start mask of 0.
                outputs = mEventsToChange.get(deviceEvent.getDeviceId()).intValue();
            } catch (Exception e) {
                outputs = 0;
            }

            // Each device event id sets one bit. For example, ids 0 and 2 on device 5 give 1, then
            // 1|4 = 5, stored under key 5. Java uses only the low five bits of an int shift count,
            // so id 32 would set bit 0 again.
            outputs = outputs | (1 << deviceEvent.getDeviceEventId());

            mEventsToChange.put(deviceEvent.getDeviceId(), outputs);

        }
        // The dialog is closed right after the map is built, in the same call.
        hideProgress();
    }

    private void showProgress() {
        // Creates a new dialog on each call; it cannot be cancelled by the back key or by touching
        // outside it.
        mDialog = new DialogMaterial(getContext(), getString(R.string.setting_action), null);
        TextView body = new TextView(getContext());
        body.setText(R.string.please_wait_action);
        mDialog.setBodyView(body);
        mDialog.setCancelable(false);
        mDialog.setShowProgress(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private void hideProgress() {
        // The hide is posted to the UI thread through getActivity(), so the fragment must still be
        // attached when this is called.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.hide();
                }
                // Setting it to null marks that no dialog is shown, so a second hide does nothing.
                mDialog = null;
            }
        });
    }

    /**
     * Update and refresh the Adapter when a status change occur
     *
     * @param event
     */
    @Subscribe
    public void onEvent(final MeshSystemEvent event) {
        // Only these three kinds reload the list; every other kind is ignored.
        switch (event.what) {
            case DEVICE_STATUS_CHANGE:
            case AREA_CHANGED:
            case PLACE_CHANGED:
                final List<Event> events;
                switch (mType) {
                    case 0://All
                        events = dbManager.getAllEvents();
                        break;
                    default://Type
                        events = dbManager.getAllEventsByType(mType);
                        break;
                }

                // The database read runs on the thread that delivered the event; only the adapter
                // update is posted to the UI thread. The list is final so the Runnable can capture
                // it.
                mActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setData(events);
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is reloaded only when the detail screen returns RESULT_OK or EditEventActivity
        // EVENT_DELETED. Any other result leaves it unchanged.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK || resultCode == EditEventActivity.EVENT_DELETED) {

                final List<Event> events;
                switch (mType) {
                    case 0://All
                        events = dbManager.getAllEvents();
                        break;
                    default://Type
                        events = dbManager.getAllEventsByType(mType);
                        break;
                }

                // Same reload as for bus events: query on the current thread, adapter update on
                // the UI thread.
                mActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setData(events);
                    }
                });
            }
        }
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {

        // Builds the component from the app component and a module holding this fragment, then
        // fills dbManager through inject(this).
        DaggerEventsPageFragmentComponent.builder()
                .appComponent(appComponent)
                .eventsPageFragmentModule(new EventsPageFragmentModule(this))
                .build()
                .inject(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerForBus in onResume, so each pause undoes the registration made by the
        // last resume.
        unregisterForBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is redone on every resume because onPause removes it.
        registerForBus();
    }
}

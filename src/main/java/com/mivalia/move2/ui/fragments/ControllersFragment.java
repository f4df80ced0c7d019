/*
 * Shows the current place's controllers in a RecyclerView and reloads them from DBManager.
 * DaggerFragment's onCreate injects mDBManager before onCreateView builds the list. The adapter
 * gets this fragment as its ControllersInterface, whose methods here toggle the empty view, open
 * details or start an update. Any screen started from here that returns RESULT_OK causes the list
 * to reload.
 */
package com.mivalia.move2.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.mivalia.move2.R;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerControllersFragmentComponent;
import com.mivalia.move2.injector.modules.ControllersFragmentModule;
import com.mivalia.move2.ui.activities.DetailControllerActivity;
import com.mivalia.move2.ui.activities.MainActivity;
import com.mivalia.move2.ui.activities.NewControllerActivity;
import com.mivalia.move2.ui.activities.ShareDBDialog;
import com.mivalia.move2.ui.adapters.ControllerAdapter;
import com.mivalia.move2.ui.interfaces.ControllersInterface;
import com.mivalia.move2.ui.interfaces.ShareDBDialogInterface;
import com.mivalia.move2.ui.utils.DividerItemDecoration;

import javax.inject.Inject;

/**
 * Lists the controllers of the current place. "+" adds one (NewControllerActivity), a row opens
 * its details and its update button sends the place's database to it (ShareDBDialog).
 */
public class ControllersFragment extends DaggerFragment implements ControllersInterface, ShareDBDialogInterface {

    /**
     * Key under which newInstance stores the drawer section number that onAttach reads.
     */
    private static final String ARG_CATEGORY = "category";
    /**
     * Request code for the details screen; onActivityResult does not check it and reloads on any
     * RESULT_OK.
     */
    public static final int DETAIL_CONTROLLER_REQUEST = 11;
    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private ControllerAdapter mAdapter;
    @Inject
    DBManager mDBManager;

    /**
     * Use this factory and not the constructor: the argument Bundle survives when the fragment is
     * recreated, and without it getArguments() in onAttach would be null.
     */
    public static ControllersFragment newInstance(int category) {
        ControllersFragment fragment = new ControllersFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The drawer's host shows the section's title in its toolbar.
        if (context instanceof MainActivity)
            ((MainActivity) context).onSectionAttached(getArguments().getInt(ARG_CATEGORY));
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        DaggerControllersFragmentComponent.builder()
                .appComponent(appComponent)
                .controllersFragmentModule(new ControllersFragmentModule(this))
                .build()
                .inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_controllers, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        mEmptyView = rootView.findViewById(R.id.empty_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        // The list is loaded once here; later changes reach it only through onControllerUpdated.
        mAdapter = new ControllerAdapter(getActivity(), this, mDBManager.getAllControllersFromCurrentPlace());
        mRecyclerView.setAdapter(mAdapter);
        ImageButton addButton = (ImageButton) rootView.findViewById(R.id.add_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), NewControllerActivity.class),
                        NewControllerActivity.NEW_CONTROLLER_REQUEST);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for NEW_CONTROLLER_REQUEST and DETAIL_CONTROLLER_REQUEST both arrive here; since
        // the request code is not checked, any successful result reloads the list.
        if (resultCode == Activity.RESULT_OK) {
            onControllerUpdated();
        }
    }

    @Override
    public void showEmptyView(boolean show) {
        mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void goToControllerDetails(int deviceId) {
        Intent intent = new Intent(getActivity(), DetailControllerActivity.class);
        intent.putExtra(DetailControllerActivity.EXTRA_DEVICE, deviceId);
        startActivityForResult(intent, DETAIL_CONTROLLER_REQUEST);
    }

    @Override
    public void updateController(int deviceId) {
        // The dialog is only constructed here; it gets this fragment as its ShareDBDialogInterface
        // and the id of the device that receives the database.
        new ShareDBDialog(this, getActivity(), getString(R.string.controller_update),
                getString(R.string.sharing_database), deviceId);
    }

    @Override
    public void onControllerUpdated() {
        // Rereads every controller of the current place from the database and replaces the
        // adapter's data, so changes made on other screens show up.
        mAdapter.setData(mDBManager.getAllControllersFromCurrentPlace());
    }
}

/*
 * Lists the stored areas in a RecyclerView, filters them by name from the action bar search, and
 * opens activities to control, edit or create an area. Area data comes from the injected DBManager
 * and is reloaded whenever a MeshSystemEvent on the App bus reports a place or area change, or
 * when an activity started here returns. The fragment registers on the bus in onCreateView and
 * unregisters in onDestroyView, so events only arrive while a view exists. It also serves the
 * adapter through AreasInterface, opening activities, counting devices per area and toggling the
 * empty view.
 */
package com.mivalia.move2.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.squareup.otto.Subscribe;
import com.mivalia.move2.App;
import com.mivalia.move2.R;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Area;
import com.mivalia.move2.events.MeshSystemEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerAreasFragmentComponent;
import com.mivalia.move2.injector.modules.AreasFragmentModule;
import com.mivalia.move2.ui.activities.AreasControlActivity;
import com.mivalia.move2.ui.activities.DetailAreaActivity;
import com.mivalia.move2.ui.activities.MainActivity;
import com.mivalia.move2.ui.adapters.AreaFragmentAdapter;
import com.mivalia.move2.ui.interfaces.AreasInterface;
import com.mivalia.move2.ui.utils.DividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AreasFragment extends DaggerFragment implements SearchView.OnQueryTextListener, AreasInterface {

    public static final String TAG = "AreasFragment";
    private static final String ARG_CATEGORY = "category";
    private WeakReference<MainActivity> mActivity;
    /**
     * Request code for editing an existing area; a RESULT_OK return with this code or
     * NEW_AREA_REQUEST reloads the list.
     */
    public static final int DETAIL_AREA_REQUEST = 11;
    public static final int NEW_AREA_REQUEST = 20;
    private RecyclerView mRecyclerView;
    private AreaFragmentAdapter mAdapter;
    /**
     * The full, unfiltered list from the database; search results are always computed from it, so
     * clearing the query shows every area again.
     */
    private List<Area> mData;
    private ImageButton mAddButton;
    private RelativeLayout mEmptyView;
    /**
     * Set by initializeInjector, which has to run before onViewCreated reads the area list.
     */
    @Inject
    DBManager mDbManager;

    public static AreasFragment newInstance(int category) {
        AreasFragment fragment = new AreasFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    public AreasFragment() {
    }



    @Override
    protected void initializeInjector(AppComponent appComponent) {
        // Builds a component from the app component and a module wrapping this fragment, then
        // injects mDbManager through it.
        DaggerAreasFragmentComponent.builder()
                .appComponent(appComponent)
                .areasFragmentModule(new AreasFragmentModule(this))
                .build()
                .inject(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_areas, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_areas_list);
        mAddButton = (ImageButton) rootView.findViewById(R.id.add_button);
        mEmptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);

        // Paired with the unregister in onDestroyView, so bus events only reach views that exist.
        App.bus.register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        App.bus.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Enables onCreateOptionsMenu, which adds the search item.
        setHasOptionsMenu(true);
        // Loads every area; the adapter is given the same list instance that mData holds.
        mData = mDbManager.getAllAreaList();
        mAdapter = new AreaFragmentAdapter(mActivity.get(), this, mData);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity.get()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity.get(), 1));
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddPressed(v);
            }
        });
    }

    public void populateAdapterWithData(List<Area> data) {
        mAdapter.setData(data);
    }

    @Subscribe
    public void onEvent(MeshSystemEvent event) {
        switch (event.what) {
            // No break here, so a place change runs the same reload as an area change.
            case PLACE_CHANGED:
                // Repopulate the data.
            case AREA_CHANGED:
                mData = mDbManager.getAllAreaList();
                mAdapter.setData(mData);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        // The search action view reports each text change to onQueryTextChange below.
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Read before the id check, and only used when the item is the search action.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);

        if (item.getItemId() == R.id.action_search) {

            // Lets the expanded search view grow up to 1500 pixels wide.
            searchView.setMaxWidth(1500);

            return true;
        }

        // Every item is reported as handled, including items other than search.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView, because filtering already
        // happens on each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters the full mData rather than the current adapter contents, then animates the
        // adapter to the result and scrolls back to the top.
        final List<Area> filteredModelList = filter(mData, newText);
        mAdapter.animateTo(filteredModelList);
        mRecyclerView.scrollToPosition(0);
        return true;
    }

    /**
     * Case-insensitive substring match on area names that keeps list order; for example "kit"
     * keeps "Kitchen" and drops "Hall", and an empty query keeps every area.
     */
    private List<Area> filter(List<Area> areas, String query) {
        query = query.toLowerCase();

        final List<Area> filteredModelList = new ArrayList<>();
        for (Area model : areas) {
            final String text = model.getName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    public void onAddPressed(View view) {
        Intent intent = new Intent(mActivity.get(), DetailAreaActivity.class);
        startActivityForResult(intent, NEW_AREA_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Posted for every result before the request code is checked; while the fragment is
        // registered, its own onEvent also reloads on this event.
        App.bus.post(new MeshSystemEvent(MeshSystemEvent.SystemEvent.AREA_CHANGED));
        if (requestCode == DETAIL_AREA_REQUEST || requestCode == NEW_AREA_REQUEST) {
            if (resultCode == mActivity.get().RESULT_OK) {
                // Skips the reload if the result arrives before onViewCreated has created the
                // adapter.
                if (mAdapter != null) {
                    mData = mDbManager.getAllAreaList();
                    populateAdapterWithData(mData);
                }
            }
        } else if (requestCode == 10) {
            if (mAdapter != null) {
                mData = mDbManager.getAllAreaList();
                populateAdapterWithData(mData);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a MainActivity fails this cast and is rethrown with the context's
            // description.
            mActivity = new WeakReference<>((MainActivity) context);
            int category = getArguments().getInt(ARG_CATEGORY);
            mActivity.get().onSectionAttached(category);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DeviceController callback interface.");
        }

    }

    @Override
    public void goToAreasControl(int areaId) {
        Intent intent = new Intent(mActivity.get(), AreasControlActivity.class);
        // The area id travels in the "EXTRA_AREA" extra, the same key goToAreasActivity uses.
        intent.putExtra("EXTRA_AREA", areaId);
        startActivity(intent);
    }

    @Override
    public void goToAreasActivity(int areaId) {
        Intent intent = new Intent(mActivity.get(), DetailAreaActivity.class);
        intent.putExtra("EXTRA_AREA", areaId);
        // Started for a result so that onActivityResult can reload after the edit.
        startActivityForResult(intent, DETAIL_AREA_REQUEST);
    }

    @Override
    public int getNumberDevicesInArea(int key) {
        // Loads the area's device list from the database on every call, just to count it.
        return mDbManager.getDevicesInArea(key).size();
    }

    @Override
    public void showEmptyView(boolean show) {
        // Shows either the list or the empty placeholder, never both.
        if (show) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDevicesSelectedChanged(List<Integer> selected) {

    }


}

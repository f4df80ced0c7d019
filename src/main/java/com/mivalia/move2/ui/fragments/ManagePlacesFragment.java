/*
 * Lists saved places with a live name filter, plus an expanding action button that leads to
 * joining an existing place or creating a new one. onViewCreated loads every place from DBManager
 * into mData and hands it to PlaceHolderAdapter. Search text filters mData by a case-insensitive
 * name match. The join screen (request 5) and the detail screen (request 4) return results; an OK
 * result reloads the list and posts PLACE_CHANGED, which this fragment also receives, refreshing
 * the drawer and the list. The host must be a MainActivity, and onAttach must run before
 * onCreateView, which loads animations through it.
 */
package com.mivalia.move2.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.mivalia.move2.App;
import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Place;
import com.mivalia.move2.events.MeshSystemEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerManagePlacesFragmentComponent;
import com.mivalia.move2.injector.modules.ManagePlacesFragmentModule;
import com.mivalia.move2.ui.activities.DetailPlaceActivity;
import com.mivalia.move2.ui.activities.JoiningPlaceActivity;
import com.mivalia.move2.ui.activities.MainActivity;
import com.mivalia.move2.ui.adapters.PlaceHolderAdapter;
import com.mivalia.move2.ui.interfaces.PlacesInterface;
import com.mivalia.move2.ui.utils.DividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ManagePlacesFragment extends DaggerFragment implements SearchView.OnQueryTextListener, PlacesInterface{
	private static final String ARG_CATEGORY = "category";
	public static final String TAG = "ManagePlacesFragment";

	private WeakReference<MainActivity> mActivity;
	private RecyclerView mRecyclerView;
	private PlaceHolderAdapter mAdapter;
	/**
	 * Full unfiltered place list. Search filtering always starts from this, not from what the
	 * adapter currently shows.
	 */
	private List<Place> mData;

	private FloatingActionButton addButton, joinPlaceButton, newPlaceButton;

	private RelativeLayout mEmptyView;

	@Inject
	DBManager mDBManager;

	private Animation fab_open, fab_close,rotate_forward,rotate_backward;
	private boolean isFabOpen = false;

	public static ManagePlacesFragment newInstance(int category) {
		ManagePlacesFragment fragment = new ManagePlacesFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_CATEGORY, category);
		fragment.setArguments(args);
		return fragment;
	}

	public ManagePlacesFragment() {
		// Registering in the constructor means bus events reach this instance from construction
		// until onDestroy, even before a view exists.
		App.bus.register(this);
	}

	@Override
	public void onDestroy() {
		App.bus.unregister(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View rootView = inflater.inflate(R.layout.fragment_manage_places, container, false);
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_devices_list);
		addButton = (FloatingActionButton)rootView.findViewById(R.id.add_button);
		mEmptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);
		addButton = (FloatingActionButton)rootView.findViewById(R.id.add_button);
		joinPlaceButton = (FloatingActionButton)rootView.findViewById(R.id.act_1);
		newPlaceButton = (FloatingActionButton)rootView.findViewById(R.id.act_2);
		addButton.setOnClickListener(onActionButtonListener);
		joinPlaceButton.setOnClickListener(onActionButtonListener);
		newPlaceButton.setOnClickListener(onActionButtonListener);
		// These load through mActivity, which is set only in onAttach.
		fab_open = AnimationUtils.loadAnimation(mActivity.get(), R.anim.fab_open);
		fab_close = AnimationUtils.loadAnimation(mActivity.get(), R.anim.fab_close);
		rotate_forward = AnimationUtils.loadAnimation(mActivity.get(), R.anim.rotate_forward);
		rotate_backward = AnimationUtils.loadAnimation(mActivity.get(), R.anim.rotate_backward);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHasOptionsMenu(true);
		mData = mDBManager.getAllPlacesList();
		mAdapter = new PlaceHolderAdapter(mActivity.get(), this, mData);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity.get()));
		mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity.get(), LinearLayoutManager.VERTICAL));
	}

	View.OnClickListener onActionButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// The main button only toggles the menu. Each secondary action starts its screen
				// and then collapses the menu. act_2 passes INVALID_VALUE, so the detail screen
				// gets no place id.
				case R.id.add_button:
					animateFAB();
					break;
				case R.id.act_1:
					goJoiningPlaceActivity();
					animateFAB();
					break;
				case R.id.act_2:
					goToDetailPlaceActivity(Constants.INVALID_VALUE);
					animateFAB();
					break;

			}
		}
	};
	/**
	 * Toggles between open and closed. The secondary buttons are made non-clickable when closed,
	 * so the hidden buttons ignore clicks.
	 */
	public void animateFAB(){
		if(isFabOpen){
			addButton.startAnimation(rotate_backward);
			joinPlaceButton.startAnimation(fab_close);
			newPlaceButton.startAnimation(fab_close);
			joinPlaceButton.setClickable(false);
			newPlaceButton.setClickable(false);
			isFabOpen = false;
		}
		else {
			addButton.startAnimation(rotate_forward);
			joinPlaceButton.startAnimation(fab_open);
			newPlaceButton.startAnimation(fab_open);
			joinPlaceButton.setClickable(true);
			newPlaceButton.setClickable(true);
			isFabOpen = true;
		}
	}


	private void createEvent(int type) {
		Intent intent = new Intent(getActivity(), WizardEventFirstFragment.class);
		intent.putExtra("EXTRA_TYPE", type);
		startActivity(intent);
	}

	/**
	 * Replaces only the adapter's data; mData is unchanged, so later searches still filter the
	 * list loaded from the database.
	 */
	public void populateAdapterWithData(List<Place> places) {
		mAdapter.setData(places);
	}


	  @Override
	  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		  inflater.inflate(R.menu.main, menu);
		  // Retrieve the SearchView and listen to its query text
		  SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));

		  searchView.setOnQueryTextListener(this);
	  }

	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
		  // Returns true for every item. Choosing search widens its view to a maximum of 1500
		  // pixels.
		  SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
		  // Handle presses on the action bar items
		  switch (item.getItemId()) {
			  case R.id.action_search:
				  searchView.setMaxWidth(1500);
				  return true;
			  default:
				  return true;
		  }
	  }

	  @Override
	  public boolean onQueryTextSubmit(String query) {
		  // Returning false leaves submit handling to the SearchView; filtering already happens on
		  // each text change.
		  return false;
	  }

	  // filtering based text
	  @Override
	  public boolean onQueryTextChange(String newText) {
		  // Filtering from the full list means deleting characters widens the results again. The
		  // list is scrolled to the top so the first match is visible.
		  final List<Place> filteredModelList = filter(mData, newText);
		  mAdapter.animateTo(filteredModelList);
		  mRecyclerView.scrollToPosition(0);
		  return true;
	  }

	  /**
	   * The query and each name are lowercased before a substring test, keeping the original
	   * order. For example, query "Kit" becomes "kit": "Kitchen" becomes "kitchen" and is kept,
	   * while "Office" is dropped.
	   */
	  private List<Place> filter(List<Place> places, String query) {
		  query = query.toLowerCase();
		  final List<Place> filteredList = new ArrayList<>();  // updated model data
		  for (Place place : places) {
			  final String text = place.getName().toLowerCase();
			  if (text.contains(query)) {
				  filteredList.add(place);
			  }
		  }
		  return filteredList;
	  }

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// A host that is not a MainActivity fails the cast, and the exception is rethrown with
			// the host named in the message.
			mActivity = new WeakReference<MainActivity>((MainActivity)context);
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must be a MainActivity.");
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results from the detail screen (4) or the join screen (5) reload places. The
		// PLACE_CHANGED post also comes back to this fragment's own onEvent.
		if ((requestCode == 4 || requestCode == 5 )&& resultCode == Activity.RESULT_OK) {
			mData = mDBManager.getAllPlacesList();
			mAdapter.setData(mData);
			App.bus.post(new MeshSystemEvent(MeshSystemEvent.SystemEvent.PLACE_CHANGED));
		}
	}

	public void goJoiningPlaceActivity() {
		// Joining needs the Bluetooth channel. If it is selected but not ready, only a message is
		// shown. If another channel is selected, Bluetooth is enabled after the message, and the
		// user must tap again to open the join screen.
		if (MeshLibraryManager.getInstance().getChannel() == MeshLibraryManager.MeshChannel.BLUETOOTH) {
			if (MeshLibraryManager.getInstance().isChannelReady()) {
				startActivityForResult(new Intent(mActivity.get(), JoiningPlaceActivity.class), 5);
			} else {
				Toast.makeText(mActivity.get(), getString(R.string.bluetooth_needed_to_add_controller), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mActivity.get(), getString(R.string.bluetooth_needed_to_add_controller), Toast.LENGTH_SHORT).show();
			MeshLibraryManager.getInstance().setBluetoothChannelEnabled();
		}
	}

	@Override
	public void goToDetailPlaceActivity(int placeId) {
		Intent intent = new Intent(mActivity.get(), DetailPlaceActivity.class);
		// Without a valid id no extra is added, which is how the new-place action opens the same
		// screen.
		if (placeId != Constants.INVALID_VALUE)
			intent.putExtra("EXTRA_PLACE", placeId);
		startActivityForResult(intent, 4);
	}

	@Override
	public void showEmptyView(boolean show) {
		if (show) {
			mRecyclerView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mRecyclerView.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
		}
	}

	@Subscribe
	public void onEvent(MeshSystemEvent event) {
		switch (event.what) {
			case PLACE_CHANGED:
				notifyPlacesChange();
				break;
		}
	}

	public void notifyPlacesChange() {
		// Skipped when the fragment is not attached. The refresh is posted to the UI thread and
		// updates both the drawer and the list.
		if (mActivity != null && isAdded()) {
			mActivity.get().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mActivity.get().updateDrawerFragment();
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	protected void initializeInjector(AppComponent appComponent) {
		// Builds the component with a module holding this fragment, then injects mDBManager.
		DaggerManagePlacesFragmentComponent
				.builder()
				.appComponent(appComponent)
				.managePlacesFragmentModule(new ManagePlacesFragmentModule(this))
				.build()
				.inject(this);
	}
}

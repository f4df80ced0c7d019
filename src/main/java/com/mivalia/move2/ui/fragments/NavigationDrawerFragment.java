/*
 * Runs the app's navigation drawer: a fixed section list whose taps go to the host activity, a
 * switchable place picker, a header for the current place and an icon for the mesh connection
 * channel. onAttach stores weak references to the host as MainActivity and as callback target
 * before onCreate and onCreateView read preferences and build the lists. The host must then call
 * setUp before the drawer opens, closes or shows a place. While resumed the fragment listens on
 * the app bus, rebuilding the place list on every mesh event, and the selected position is kept
 * across recreation in the saved state.
 */
package com.mivalia.move2.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.mivalia.move2.App;
import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.api.RestChannel;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Place;
import com.mivalia.move2.data.model.places.PlaceItem;
import com.mivalia.move2.data.model.places.PlaceItemEntry;
import com.mivalia.move2.data.model.places.PlaceItemSection;
import com.mivalia.move2.events.MeshSystemEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerNavigationDrawerFragmentComponent;
import com.mivalia.move2.injector.modules.NavigationDrawerFragmentModule;
import com.mivalia.move2.ui.activities.DetailPlaceActivity;
import com.mivalia.move2.ui.activities.MainActivity;
import com.mivalia.move2.ui.adapters.NavigationDrawerAdapter;
import com.mivalia.move2.ui.adapters.NavigationDrawerItem;
import com.mivalia.move2.ui.adapters.PlaceItemAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends DaggerFragment implements NavigationDrawerCallbacks {
    /**
     * Passed to selectItem as a position by the manage-places button, so the host receives it
     * through the same callback as a list row index.
     */
    public static final int MANAGE_PLACES_FRAGMENT = 100;
    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    /**
     * Shared preference flag telling whether the drawer no longer needs to be shown on launch.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    private final String TAG = "NavigationDrawerFragment";
    @Inject
    DBManager mDBManager;
    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mListView;
    private String[] mMenutitles;
    private TypedArray mMenuIcons;
    private List<NavigationDrawerItem> mRowItems;
    private boolean mUserLearnedDrawer;
    /**
     * Stays 0 unless a saved state supplies another value; updated by every selectItem call and
     * written back in onSaveInstanceState.
     */
    private int mSelectedPosition = 0;
    private ListView mDynamicListView;
    private View mFragmentContainerView;
    private ImageView mDynamicMenuIndicator;
    private NavigationDrawerAdapter mAdapter;
    /**
     * Set only when onCreateView finds a saved state; setUp reads it so a recreated fragment does
     * not open the drawer on its own.
     */
    private boolean mFromSavedInstanceState;
    private ArrayList<PlaceItem> places = new ArrayList<>();
    private PlaceItemAdapter mDynamicListAdapter;
    /**
     * Tracks whether the place picker container is visible; the switch-area button reads it to
     * choose between openDynamicMenu and closeDynamicMenu.
     */
    private boolean mPlacePickerShown;
    private RelativeLayout mStaticMenu;
    private RelativeLayout mDynamicMenu;
    private RelativeLayout managePlaceHolderButton;
    private RelativeLayout mSwitchAreaButton;
    private ImageButton mChannelStatusButton;
    /**
     * Null until setHouse runs; updateChannelStatus and the CHANNEL_NOT_READY branch draw nothing
     * while it is null, since they take the icon tint from this place.
     */
    private Place mCurrentPlace;
    private TextView mConnectionStatus;
    /**
     * Weak references keep the fragment from holding the host activity alive; both are filled from
     * the same context in onAttach.
     */
    private WeakReference<MainActivity> mActivity;
    private WeakReference<NavigationDrawerCallbacks> mCallbacks;
    private RelativeLayout mSelectPlace;

    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer. See PREF_USER_LEARNED_DRAWER for details.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity.get());
        // mActivity is already set here because onAttach runs before onCreate; the flag defaults
        // to false on a first launch.
        mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        mStaticMenu = (RelativeLayout) rootView.findViewById(R.id.staticMenu);
        mDynamicMenu = (RelativeLayout) rootView.findViewById(R.id.dynamicMenu);
        // container_big is the picker host: openDynamicMenu puts a ManagePlacesFragment into it
        // and shows it, closeDynamicMenu hides it.
        mSelectPlace = (RelativeLayout) rootView.findViewById(R.id.container_big);

        managePlaceHolderButton = (RelativeLayout) rootView.findViewById(R.id.managePlacesHolder);
        managePlaceHolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(MANAGE_PLACES_FRAGMENT);
            }
        });

        mConnectionStatus = (TextView) rootView.findViewById(R.id.connectionStatus);
        mDynamicListView = (ListView) rootView.findViewById(R.id.listDynamic);
        mDynamicMenuIndicator = (ImageView) rootView.findViewById(R.id.dynamicMenuIndicator);
        mDynamicMenuIndicator.setColorFilter(Color.WHITE);
        mSwitchAreaButton = (RelativeLayout) rootView.findViewById(R.id.switchAreaButton);
        mSwitchAreaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mPlacePickerShown)
                    openDynamicMenu();
                else
                    closeDynamicMenu();
            }
        });

        mChannelStatusButton = (ImageButton) rootView.findViewById(R.id.status);

        // Titles and icons are paired by index, so both arrays need the same order; a missing icon
        // gives resource id -1.
        mMenutitles = getResources().getStringArray(R.array.nav_drawer_items);
        mMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        mRowItems = new ArrayList<NavigationDrawerItem>();

        for (int i = 0; i < mMenutitles.length; i++) {
            NavigationDrawerItem item = new NavigationDrawerItem(mMenutitles[i], mMenuIcons.getResourceId(i, -1));
            mRowItems.add(item);
        }
        // The typed array is recycled once all icon ids are copied out, and is not read again
        // after this.
        mMenuIcons.recycle();

        // The section menu: a separator above Controllers (4); a tap selects the section.
        mListView = (ListView) rootView.findViewById(R.id.listStatic);
        mAdapter = new NavigationDrawerAdapter(mActivity.get(), mRowItems, new ArrayList<Integer>() {
            {
                add(4);
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
                closeDrawer();
            }
        });

        if (savedInstanceState != null) {

            // Restoring here, before the selectItem call below, makes the host reselect the
            // section it showed before recreation.
            mSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

        // Select either the default item (0) or the last selected item.
        selectItem(mSelectedPosition);
        // The flag is stored on the first view creation as well as when the user opens the drawer,
        // so later launches find it true.
        if (!mUserLearnedDrawer) {
            // Store this flag to prevent auto-showing the navigation drawer in the future.
            mUserLearnedDrawer = true;
            PreferenceManager
                    .getDefaultSharedPreferences(mActivity.get())
                    .edit()
                    .putBoolean(PREF_USER_LEARNED_DRAWER, true)
                    .apply();
        }
        return rootView;
    }

    /**
     * Rebuilds the place list from the database on each call: a "my places" header, one entry per
     * own place, a create-new entry, and a shared-with-me header above the imported places. For
     * example, 2 own places give 5 rows. The method returns early when the fragment is not added,
     * because getString needs an attached fragment.
     */
    public void refreshPlacesAdapter() {
        if (!isAdded())
            return;
        // List views may only be changed on the UI thread, so the rebuild is posted there; a bus
        // event may call this from another thread.
        mActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Kept final so the click listener indexes the very list the adapter shows; a
                // tap's position is its index here.
                final ArrayList<PlaceItem> currentPlaces = new ArrayList<>();
                PlaceItemSection section = new PlaceItemSection(getString(R.string.my_places).toUpperCase());
                currentPlaces.add(section);
                List<Place> myPlaces = mDBManager.getAllPlacesList();
                for (int i = 0; i < myPlaces.size(); i++) {
                    // A passphrase of "imported" marks a place shared with this user; the two
                    // loops split the database list on it while keeping its order within each
                    // group.
                    if (!myPlaces.get(i).getPassphrase().equals("imported"))
                        currentPlaces.add(new PlaceItemEntry(myPlaces.get(i)));
                }
                // The second argument marks this entry as the create button, which the click
                // handler below checks first.
                currentPlaces.add(new PlaceItemEntry(getString(R.string.create_new_place), true));
                section = new PlaceItemSection(getString(R.string.places_shared_with_me));
                currentPlaces.add(section);
                for (int i = 0; i < myPlaces.size(); i++) {
                    if (myPlaces.get(i).getPassphrase().equals("imported"))
                        currentPlaces.add(new PlaceItemEntry(myPlaces.get(i)));
                }
                mDynamicListAdapter = new PlaceItemAdapter(mActivity.get(), currentPlaces);
                mDynamicListView.setAdapter(mDynamicListAdapter);
                mDynamicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        final PlaceItemEntry placeItem = (PlaceItemEntry) currentPlaces.get(position);
                        if (placeItem.isCreateNewButton()) {
                            Intent i = new Intent(mActivity.get(), DetailPlaceActivity.class);
                            // Request code 4 goes with the activity's own startActivityForResult,
                            // so the result returns to the activity and not to this fragment.
                            mActivity.get().startActivityForResult(i, 4);
                        } else {
                            if (placeItem.getPlace() != null) {
                                // The chosen place id is stored through Utils before the header is
                                // redrawn by setHouse.
                                Utils.setLatestPlaceIdUsed(mActivity.get(), placeItem.getPlace().getId());
                                setHouse(placeItem.getPlace());
                            } else {
                                Toast.makeText(view.getContext(), "You clicked " + placeItem.getPlaceName(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });


    }

    /**
     * Asks MainActivity to update its drawer fragment, posted to the UI thread because it is
     * called from the bus handler.
     */
    public void notifyPlacesChange() {
        mActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.get().updateDrawerFragment();
            }
        });

    }

    /**
     * Each open puts a new ManagePlacesFragment into container_big, replacing the one already
     * there; it keeps its options menu out of the toolbar.
     */
    public void openDynamicMenu() {
        // The up arrow marks the picker as open; closeDynamicMenu switches it back to the down
        // arrow.
        mDynamicMenuIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        mSelectPlace.setVisibility(View.VISIBLE);
        mPlacePickerShown = true;
        ManagePlacesFragment places = ManagePlacesFragment.newInstance(0);
        // The toolbar's menu is the shown screen's: the drawer's list adds no second search.
        places.setMenuVisibility(false);
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_big, places)
                .commit();

    }

    public void closeDynamicMenu() {
        mDynamicMenuIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        // Only the container is hidden; the ManagePlacesFragment stays in it until the next open
        // replaces it.
        mSelectPlace.setVisibility(View.GONE);

        mPlacePickerShown = false;
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // This view is what openDrawer, closeDrawer and setHouse work on, so setUp has to run
        // before any of them and before the toggle is used in onConfigurationChanged or
        // onOptionsItemSelected.
        mFragmentContainerView = mActivity.get().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        mDrawerToggle = new ActionBarDrawerToggle(
                mActivity.get(),                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                toolbar,
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer callbacks can arrive after the fragment has been removed; the menu is
                // then left alone.
                if (!isAdded()) {
                    return;
                }
                mActivity.get().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                if (!mUserLearnedDrawer) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing
                    // the navigation drawer automatically in the future.
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(mActivity.get());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }

                mActivity.get().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // Registering the toggle routes drawer open and close events to the overrides above as
        // well as to the toggle's own indicator handling.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    public void setHouse(Place place) {
        mCurrentPlace = place;
        // The place's icon id indexes Constants.images_picker; when that drawable comes back null,
        // entry 0 is shown instead.
        Drawable icon = Utils.getDrawable(mActivity.get(), Constants.images_picker[place.getIconID()]);
        if (icon == null)
            icon = Utils.getDrawable(mActivity.get(), Constants.images_picker[0]);
        // Header views are found under the drawer container from setUp, not under the fragment's
        // own root view.
        ImageView houseIcon = (ImageView) mFragmentContainerView.findViewById(R.id.homeIcon);
        houseIcon.setColorFilter(place.getColor());
        houseIcon.setImageDrawable(icon);
        TextView housename = (TextView) mFragmentContainerView.findViewById(R.id.title);
        housename.setText(place.getName());
    }

    public void selectItem(int position) {
        mSelectedPosition = position;
        // Before onCreateView the list does not exist yet; the position is then only stored and
        // forwarded.
        if (mListView != null) {
            mListView.setItemChecked(position, true);
            mAdapter.setSelected(position);

        }
        // mCallbacks is null after onDetach, so selections made then reach no host.
        if (mCallbacks != null) {
            mCallbacks.get().onNavigationDrawerItemSelected(position);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both casts sit inside the try, so a host that is not a MainActivity implementing the
            // callbacks fails with the same message.
            mCallbacks = new WeakReference<NavigationDrawerCallbacks>((NavigationDrawerCallbacks) context);
            mActivity = new WeakReference<>((MainActivity) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the home button to open or close the drawer; other items go
        // to the default handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private ActionBar getActionBar() {
        return mActivity.get().getSupportActionBar();
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(mFragmentContainerView);

    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void updateChannelStatus() {
        // Nothing is drawn without an activity, an attached fragment or a current place, because
        // the not-ready tint comes from that place.
        if (mActivity.get() == null || !isAdded() || mCurrentPlace == null)
            return;
        mActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MeshLibraryManager.MeshChannel current = MeshLibraryManager.getInstance().getChannel();
                // For Bluetooth both icon and status text change with readiness: white icon and
                // connection text when ready, otherwise a not-connected icon tinted with the place
                // color.
                if (current == MeshLibraryManager.MeshChannel.BLUETOOTH) {
                    if (MeshLibraryManager.getInstance().isChannelReady()) {
                        mChannelStatusButton.setImageDrawable(Utils.getDrawable(mActivity.get(), R.drawable.ic_bluetooth_24dp));
                        mChannelStatusButton.setColorFilter(Color.WHITE);
                        mConnectionStatus.setText(getString(R.string.have_connection));

                    } else {
                        mChannelStatusButton.setImageDrawable(Utils.getDrawable(mActivity.get(), R.drawable.ic_bluetooth_not_connected_24dp));
                        mChannelStatusButton.setColorFilter(mCurrentPlace.getColor());
                        mConnectionStatus.setText(getString(R.string.no_connection));
                    }
                } else if (current == MeshLibraryManager.MeshChannel.REST) {
                    // For REST the icon is the cloud unless the mode is GATEWAY; readiness only
                    // changes the tint and the status text is left as it was. Other channels
                    // change nothing.
                    int drawableNumber = R.drawable.ic_cloud_24dp;
                    RestChannel.RestMode mode = MeshLibraryManager.getInstance().getRestMode();
                    if (mode == RestChannel.RestMode.GATEWAY)
                        drawableNumber = R.drawable.ic_gateway_24dp;
                    mChannelStatusButton.setImageDrawable(Utils.getDrawable(mActivity.get(), drawableNumber));
                    if (MeshLibraryManager.getInstance().isChannelReady())
                        mChannelStatusButton.setColorFilter(Color.WHITE);
                    else
                        mChannelStatusButton.setColorFilter(mCurrentPlace.getColor());


                }
            }
        });
    }

    @Subscribe
    public void onEvent(MeshSystemEvent meshSystemEvent) {
        // Every event rebuilds the place list first, whatever its kind; the switch below adds work
        // for two kinds only.
        refreshPlacesAdapter();
        switch (meshSystemEvent.what) {
            case PLACE_CHANGED:
                // The drawer content is refreshed through the host activity when a place changes.
                notifyPlacesChange();
                break;
            case CHANNEL_NOT_READY:
                // As in updateChannelStatus, nothing is drawn before there is a place to take the tint from.
                if (mActivity.get() != null && mCurrentPlace != null) {
                    mActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mChannelStatusButton.setImageDrawable(Utils.getDrawable(mActivity.get(), R.drawable.ic_bluetooth_not_connected_24dp));
                            mChannelStatusButton.setColorFilter(mCurrentPlace.getColor());
                            mConnectionStatus.setText(getString(R.string.no_connection));
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        selectItem(position);
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        // The component is built from the app component and a module holding this fragment, then
        // injects mDBManager into it.
        DaggerNavigationDrawerFragmentComponent.builder()
                .appComponent(appComponent)
                .navigationDrawerFragmentModule(new NavigationDrawerFragmentModule(this))
                .build()
                .inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events arrive only between onResume and onPause; the status is redrawn at once to
        // reflect changes missed while paused.
        App.bus.register(this);
        updateChannelStatus();
    }

    @Override
    public void onPause() {
        // Unregistering before the superclass call stops events reaching the fragment once it
        // starts pausing.
        App.bus.unregister(this);
        super.onPause();
    }

    @Override
    public void onDetach() {
        // Cleared so selectItem no longer forwards positions to a detached host.
        mCallbacks = null;
        super.onDetach();
    }
}

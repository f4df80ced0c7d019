/*
 * Runs the app's main screen: a navigation drawer and a four-tab bar swap section fragments into
 * R.id.container, and a rotating add button opens a dialog that launches the screens for new
 * devices, areas, events or places. onCreate starts the mesh library on a Bluetooth or REST
 * channel, shows the current place in the drawer and joins the Otto bus. From then on, onEvent
 * keeps the drawer status, the place credentials, bridge scanning and shutdown in step with mesh
 * events. Launched screens report back through onActivityResult. Permissions are requested as a
 * chain, location first and then storage, and mShuttingDown mutes UI work once closing begins.
 */
package com.mivalia.move2.ui.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.mivalia.move2.App;
import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.api.RestChannel;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Place;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.devices.MoveDevice;
import com.mivalia.move2.data.model.listeners.LogLevel;
import com.mivalia.move2.events.MeshSystemEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerMainActivityComponent;
import com.mivalia.move2.injector.modules.MainActivityModule;
import com.mivalia.move2.services.SearchSelectedGatewayService;
import com.mivalia.move2.ui.fragments.AboutFragment;
import com.mivalia.move2.ui.fragments.AreasFragment;
import com.mivalia.move2.ui.fragments.ControllersFragment;
import com.mivalia.move2.ui.fragments.DevicesFragment;
import com.mivalia.move2.ui.fragments.EventsFragment;
import com.mivalia.move2.ui.fragments.FavouriteFragment;
import com.mivalia.move2.ui.fragments.ImportDBFragment;
import com.mivalia.move2.ui.fragments.ManagePlacesFragment;
import com.mivalia.move2.ui.fragments.NavigationDrawerCallbacks;
import com.mivalia.move2.ui.fragments.NavigationDrawerFragment;
import com.mivalia.move2.ui.fragments.Utils;
import com.mivalia.move2.ui.fragments.WizardEventFirstFragment;
import com.mivalia.move2.ui.utils.ConnectionUtils;
import com.mivalia.move2.ui.utils.material.ButtonFlatMaterial;
import com.mivalia.move2.utils.DialogBuilder;

import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.inject.Inject;

public class MainActivity extends DaggerAppCompatActivity implements NavigationDrawerCallbacks {


    //------------------------------------------------------------------------------
    // Static Declarations
    //------------------------------------------------------------------------------

    protected static final String TAG = "MainActivity";
    /**
     * Codes 2 and 3 go with startActivityForResult and come back through onActivityResult. Codes 4
     * to 7 are permission request codes, and those results return through
     * onRequestPermissionsResult instead, so the literal activity code 4 used for the place screen
     * never meets ACCESS_COARSE_LOCATION_RESULT_CODE.
     */
    private static final int CONFIGURATION_RESULT_CODE = 2;
    private static final int DEVELOPER_RESULT_CODE = 3;
    private static final int ACCESS_COARSE_LOCATION_RESULT_CODE = 4;
    private static final int BLUETOOTH_RESULT_CODE = 5;
    private static final int STORAGE_RESULT_CODE = 6;
    private static final int ACCESS_FINE_LOCATION_RESULT_CODE = 7;
    private static final String PREF_APP_LAUNCHED = "app_launched";
    /**
     * Maps a tab position to a section number in the drawer's numbering. For example, position 1
     * gives TAB_SECTIONS[1] = 2, which opens AreasFragment and stores 2 in mPreviousFragment, the
     * same number drawer item 2 stores; position 2 gives 1, the events section. A position of 4 or
     * more would throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] TAB_SECTIONS = {0, 2, 1, 3};
    /**
     * Filled by initializeInjector; supplies the places and settings read by the add handlers,
     * getLastPlaceUsed and updateConnectionSettings.
     */
    @Inject
    DBManager mDBManager;
    @Inject
    DeviceManager mDeviceManager;
    //------------------------------------------------------------------------------
    // Field Declarations
    //------------------------------------------------------------------------------
    boolean mBridgeDisconnected;
    private Toolbar mToolbar;
    /**
     * Becomes true in closeActivity and onDestroy and is never cleared. While it is true, onEvent
     * skips drawer updates and reconnect scans, and only then does SERVICE_SHUTDOWN unregister and
     * finish.
     */
    private boolean mShuttingDown = false;
    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation
     * drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * The MoveDevice singleton, fetched in onCreate; bridge events start and stop its scan and its
     * wake burst.
     */
    private MoveDevice mMove;
    private TabLayout tabLayout;
    /**
     * Section number last shown from a tab or a drawer pick, 0 (devices) by default.
     * goToPreviousFragment replays it through the drawer after the preferences or developer screen
     * returns.
     */
    private int mPreviousFragment = 0;
    /**
     * Only one instance of this dialog needed whenever we need it too keep track of the status of the resources to avoid Duplication
     */
    private Dialog bleDialog = null;
    /**
     * Registered for component callbacks in onCreate on API 14 and up only, so it stays null below
     * that level.
     */
    private MemoryBoss mMemoryBoss;
    /**
     * Set by the first back press and cleared by a Handler 2000 ms later; while it is set, the
     * next press closes the app.
     */
    boolean doubleBackToExitPressedOnce = false;
    private ByteArrayOutputStream rxStream = new ByteArrayOutputStream();
    /**
     * Loaded from R.anim in onCreate; animateFAB plays one or the other on the add button.
     */
    private Animation rotate_forward, rotate_backward;
    /**
     * Records which rotation the add button last played, so animateFAB alternates between forward
     * and backward.
     */
    private boolean isFabOpen = false;
    private ImageButton mAddImageButton;

    //------------------------------------------------------------------------------
    // Property Declarations
    //------------------------------------------------------------------------------
    boolean mFirstConnect = true;
    private boolean btStatus;
    /**
     * Marks that BACKGROUND_SERVICE_SHUTDOWN has scheduled the shutdown check, so onResume knows
     * it must cancel it.
     */
    private boolean mIsShuttingDown = false;

    // Auto close app upon BACKGROUND_SERVICE_SHUTDOWN being sent
    private static final int SHUT_DOWN_WAIT_DURATION_MS = 2 * 60 * 1000;
    /**
     * Created while the activity object is built on the main thread, so it posts to the main
     * looper and shutDownWaitTimeOut runs on the UI thread.
     */
    private Handler mShutDownHandler = new Handler();
    /**
     * Runs once, SHUT_DOWN_WAIT_DURATION_MS after it is posted. If the app is then out of the
     * foreground or behind the lock screen, closeActivity ends the whole app; otherwise any
     * pending post of this runnable is removed and the app stays open.
     */
    private Runnable shutDownWaitTimeOut = new Runnable() {
        @Override
        public void run() {
            if (shouldShowNotification(getApplicationContext())) {
                closeActivity();
            } else if (!shouldShowNotification(getApplicationContext())) {
                stopCheckingAppStatus();
            } else {
                mShutDownHandler.postDelayed(shutDownWaitTimeOut, SHUT_DOWN_WAIT_DURATION_MS);
            }
        }
    };

    /**
     * The system needs a public no-argument constructor to create the activity.
     */
    public MainActivity() {
        // Required empty public constructor
    }

    /**
     * Order matters here. The mesh library is set up before the drawer's updateChannelStatus call,
     * the drawer is set up before updateDrawerFragment fills it, and mMove is fetched before the
     * bus registration that lets bridge events use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registerComponentCallbacks on Context exists from API 14.
        if (Build.VERSION.SDK_INT >= 14) {
            mMemoryBoss = new MemoryBoss();
            this.registerComponentCallbacks(mMemoryBoss);
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Below API 23 the Bluetooth channel is always used.
        if (android.os.Build.VERSION.SDK_INT < 23) {
            MeshLibraryManager.initInstance(getApplicationContext(), MeshLibraryManager.MeshChannel.BLUETOOTH, LogLevel.NONE);
        }
        // check if the app is running the first time and pick the mesh channel accordingly
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // On a first run the key is absent, so getBoolean returns false, the REST channel is
            // chosen and the flag is stored; every later run starts on Bluetooth. A storage grant
            // in onRequestPermissionsResult writes the same flag.
            boolean appHasLaunched = sharedPref.getBoolean("PREF_APP_LAUNCHED", false);
            if (!appHasLaunched) {
                MeshLibraryManager.initInstance(getApplicationContext(), MeshLibraryManager.MeshChannel.REST, LogLevel.NONE);
                sharedPref.edit().putBoolean("PREF_APP_LAUNCHED", true).apply();
            } else {
                MeshLibraryManager.initInstance(getApplicationContext(), MeshLibraryManager.MeshChannel.BLUETOOTH, LogLevel.NONE);
            }
        }
        setContentView(R.layout.activity_main);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        // getSupportActionBar is not null here because setSupportActionBar has just installed
        // mToolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The drawer fragment is declared in the layout under R.id.navigation_drawer, so it can
        // only be found once setContentView has run.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        // Shows the current place, if there is one, in the drawer. getLastPlaceUsed may first make
        // the first stored place current when the saved id matches nothing.
        updateDrawerFragment();
        // A new user has no place yet: the first step is to create one.
        if (getLastPlaceUsed() == null)
            startActivityForResult(new Intent(this, DetailPlaceActivity.class), 4);
        mNavigationDrawerFragment.updateChannelStatus();
        rotate_forward = AnimationUtils.loadAnimation(this, R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(this, R.anim.rotate_backward);
        mAddImageButton = (ImageButton) findViewById(R.id.addButton);
        // Each tap rotates the button forward and opens the add dialog; every way of closing that
        // dialog rotates it back again.
        mAddImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateFAB();
                openDialog();
            }
        });

        mMove = MoveDevice.getInstance();
        // Registered once, also while in the background (BACKGROUND_SERVICE_SHUTDOWN); only
        // SERVICE_SHUTDOWN unregisters.
        App.bus.register(this);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout_main_view);

        // Tab positions are 0 Devices, 1 Areas, 2 Events, 3 Favourites. onActivityResult relies on
        // this mapping when it selects tabs 0, 1 and 2 after an add. The sections they show are
        // numbered as in the drawer (TAB_SECTIONS), as mPreviousFragment is replayed there.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Swaps in a new, untagged fragment for the chosen section and records that section in
            // mPreviousFragment, so the drawer can later restore it.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int id = TAB_SECTIONS[tab.getPosition()];
                FragmentManager fragmentManager = MainActivity.this.getSupportFragmentManager();
                switch (id) {
                    case 0:
                        mPreviousFragment = id;
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, DevicesFragment.newInstance(id))
                                .commit();
                        break;
                    case 1:
                        mPreviousFragment = id;
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, EventsFragment.newInstance(id))
                                .commit();
                        break;
                    case 2:
                        mPreviousFragment = id;
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, AreasFragment.newInstance(id))
                                .commit();
                        break;
                    case 3:
                        mPreviousFragment = id;
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, FavouriteFragment.newInstance(id))
                                .commit();
                        break;
                    case 100:
                        mPreviousFragment = id;
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, ManagePlacesFragment.newInstance(id), "ManagePlacesFragment")
                                .commit();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the tab that is already selected builds a fresh fragment for the same
            // section, this time under a tag named after the fragment class, so the section
            // reloads.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int id = TAB_SECTIONS[tab.getPosition()];
                FragmentManager fragmentManager = MainActivity.this.getSupportFragmentManager();
                switch (id) {
                    case 0:
                        mPreviousFragment = id;
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, DevicesFragment.newInstance(id), "DevicesFragment")
                                .commit();
                        break;
                    case 1:
                        mPreviousFragment = id;
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, EventsFragment.newInstance(id), "EventsFragment")
                                .commit();
                        break;
                    case 2:
                        mPreviousFragment = id;
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, AreasFragment.newInstance(id), "AreasFragment")
                                .commit();
                        break;
                    case 3:
                        mPreviousFragment = id;
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, FavouriteFragment.newInstance(id), "FavouriteFragment")
                                .commit();
                        break;
                    case 100:
                        mPreviousFragment = id;
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, ManagePlacesFragment.newInstance(id), "ManagePlacesFragment")
                                .commit();
                        break;
                }
            }
        });

    }

    /**
     * Positions 0 to 5, 7 and 100 replace the content fragment and become mPreviousFragment.
     * Positions 6 and 8 open the preferences and developer screens without changing it, so on
     * return goToPreviousFragment restores the section that was showing. Any other position does
     * nothing.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        switch (position) {
            case 0:
                mPreviousFragment = position;
                fragmentManager.beginTransaction()
                        .replace(R.id.container, DevicesFragment.newInstance(position))
                        .commit();
                break;
            case 1:
                mPreviousFragment = position;
                fragmentManager.beginTransaction()
                        .replace(R.id.container, EventsFragment.newInstance(position))
                        .commit();
                break;
            case 2:
                mPreviousFragment = position;
                fragmentManager.beginTransaction()
                        .replace(R.id.container, AreasFragment.newInstance(position))
                        .commit();
                break;
            case 3:
                mPreviousFragment = position;
                fragmentManager.beginTransaction()
                        .replace(R.id.container, FavouriteFragment.newInstance(position))
                        .commit();
                break;
            case 4:
                mPreviousFragment = position;
                fragmentManager.beginTransaction()
                        .replace(R.id.container, ControllersFragment.newInstance(position))
                        .commit();
                break;
            case 100:
                mPreviousFragment = position;
                fragmentManager.beginTransaction()
                        .replace(R.id.container, ManagePlacesFragment.newInstance(position), "ManagePlacesFragment")
                        .commit();
                break;
            case 7:
                mPreviousFragment = position;
                fragmentManager.beginTransaction()
                        .replace(R.id.container, AboutFragment.newInstance(position))
                        .commit();
                break;
            case 5:
                mPreviousFragment = position;
                fragmentManager.beginTransaction()
                        .replace(R.id.container, ImportDBFragment.newInstance(position))
                        .commit();
                break;
            case 6:
                // The result comes back under CONFIGURATION_RESULT_CODE, where RESULT_OK refreshes
                // the drawer's channel status.
                startActivityForResult(new Intent(this, PreferenceActivity.class), CONFIGURATION_RESULT_CODE);
                break;
            case 8:
                startActivityForResult(new Intent(this, DeveloperActivity.class), DEVELOPER_RESULT_CODE);
                break;
        }
    }

    /**
     * Sets the toolbar title from the section number through Utils. The call is ignored until
     * onCreate has found the toolbar.
     */
    public void onSectionAttached(int number) {

        if (mToolbar != null)
            mToolbar.setTitle(Utils.getSectionTitle(this, number));
    }

    /**
     * Getter method for the toolbar of the activity
     */
    public Toolbar getToolbar() {
        return mToolbar;
    }


    /**
     * Handles results from the screens this activity starts. These are preferences and developer
     * (2, 3), place detail (4), the literal 99, new device, new area and the event wizard (30). A
     * result other than OK only has an effect for 2, 3 and 4.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CONFIGURATION_RESULT_CODE:
            case DEVELOPER_RESULT_CODE: {
                if (resultCode == RESULT_OK) {
                    mNavigationDrawerFragment.updateChannelStatus();
                }
                // Runs whatever the result, so leaving either screen always shows the section
                // recorded in mPreviousFragment again.
                goToPreviousFragment();
                break;
            }
            // The place detail screen, started from onCreate for a new user and from
            // onAddPlacePressed.
            case 4:
                if (resultCode == RESULT_OK) {
                    // The drawer is paused now and misses the event: a first place becomes current here.
                    updateDrawerFragment();
                    mNavigationDrawerFragment.openDynamicMenu();
                    // Because this activity is registered on the bus, the posted PLACE_CHANGED
                    // also reaches its own onEvent, which then applies the new place's connection
                    // settings.
                    App.bus.post(new MeshSystemEvent(MeshSystemEvent.SystemEvent.PLACE_CHANGED));
                } else if (getLastPlaceUsed() == null) {
                    // A new user who makes no place has nothing to work on: the app closes.
                    finish();
                }
                break;
            // Request 99 is not started in this class; a RESULT_OK only announces a place change
            // on the bus.
            case 99:
                if (resultCode == RESULT_OK) {
                    App.bus.post(new MeshSystemEvent(MeshSystemEvent.SystemEvent.PLACE_CHANGED));
                }
                break;
            // After a successful add, the dynamic menu closes and the tab for the new kind of item
            // is selected. By TAB_SECTIONS, tab 0 shows devices, tab 1 areas and tab 2 events.
            // getTabAt returns null for a position past the last tab, which is why the tab is
            // checked before select.
            case NewDeviceActivity.NEW_DEVICE_REQUEST:
                if (resultCode == RESULT_OK) {
                    mNavigationDrawerFragment.closeDynamicMenu();
                    TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout_main_view);
                    TabLayout.Tab tab = tabLayout.getTabAt(0);
                    if (tab != null)
                        tab.select();
                }
                break;
            // Tab 1 maps to section 2, the areas list.
            case AreasFragment.NEW_AREA_REQUEST:
                if (resultCode == RESULT_OK) {
                    mNavigationDrawerFragment.closeDynamicMenu();
                    TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout_main_view);
                    TabLayout.Tab tab = tabLayout.getTabAt(1);
                    if (tab != null)
                        tab.select();
                }
                break;
            // Request 30 comes from onAddEventPressed; tab 2 maps to section 1, the events list.
            case 30:
                if (resultCode == RESULT_OK) {
                    mNavigationDrawerFragment.closeDynamicMenu();
                    TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout_main_view);
                    TabLayout.Tab tab = tabLayout.getTabAt(2);
                    if (tab != null)
                        tab.select();
                }
                break;

        }
    }

    /**
     * Hands mPreviousFragment to the drawer's selectItem, so the drawer decides how the section is
     * shown again.
     */
    private void goToPreviousFragment() {
        mNavigationDrawerFragment.selectItem(mPreviousFragment);
    }

    /**
     * Flips isFabOpen and plays the matching rotation. Each opening of the add dialog is therefore
     * paired with exactly one later call that returns the button to rest.
     */
    public void animateFAB() {
        if (isFabOpen) {
            mAddImageButton.startAnimation(rotate_backward);
            isFabOpen = false;
        } else {
            mAddImageButton.startAnimation(rotate_forward);
            isFabOpen = true;
        }
    }

    /**
     * Builds a fresh untitled dialog on each tap. Tapping outside cancels it, and the cancel
     * listener turns the add button back. Each of the four buttons first runs its add handler,
     * which may start a screen or only show a toast. It then posts the rotation and the dismiss to
     * the button's queue, so both run after the click has been handled. dismiss does not call the
     * cancel listener, so the button is turned back only once.
     */
    public void openDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A new Dialog has a window, so getWindow is not null here. The transparent window
        // background leaves only the content of dialog_main_add visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_main_add);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                animateFAB();
                dialogInterface.dismiss();
            }
        });

        final ButtonFlatMaterial addUnit = (ButtonFlatMaterial) dialog.findViewById(R.id.add_unit);
        addUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View finalView) {
                onAddUnitPressed(finalView);
                finalView.post(new Runnable() {
                    @Override
                    public void run() {
                        animateFAB();
                        dialog.dismiss();
                    }
                });
            }
        });

        final ButtonFlatMaterial addGroup = (ButtonFlatMaterial) dialog.findViewById(R.id.add_group);
        addGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View finalView) {
                onAddGroupPressed(finalView);
                finalView.post(new Runnable() {
                    @Override
                    public void run() {
                        animateFAB();
                        dialog.dismiss();
                    }
                });
            }
        });

        final ButtonFlatMaterial addEvent = (ButtonFlatMaterial) dialog.findViewById(R.id.add_event);
        addEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View finalView) {
                onAddEventPressed(finalView);
                finalView.post(new Runnable() {
                    @Override
                    public void run() {
                        animateFAB();
                        dialog.dismiss();
                    }
                });
            }
        });

        final ButtonFlatMaterial addPlace = (ButtonFlatMaterial) dialog.findViewById(R.id.add_place);
        addPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View finalView) {
                onAddPlacePressed(finalView);
                finalView.post(new Runnable() {
                    @Override
                    public void run() {
                        animateFAB();
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /*
     * Function for Add unit button pressed
     */
    public void onAddUnitPressed(View view) {
        // Applies three checks in order. A place whose passphrase is the literal "imported" gets
        // the owner-only toast. A channel other than Bluetooth gets a toast and is switched to
        // Bluetooth; the add is not retried, so the user must tap again. A Bluetooth channel that
        // is not ready gets a toast. Only a ready Bluetooth channel opens NewDeviceActivity under
        // NEW_DEVICE_REQUEST.
        String imported = mDBManager.getPlace(Utils.getLatestPlaceIdUsed(MainActivity.this)).getPassphrase();
        if (!imported.equals("imported")) {
            if (MeshLibraryManager.getInstance().getChannel() == MeshLibraryManager.MeshChannel.BLUETOOTH) {
                if (MeshLibraryManager.getInstance().isChannelReady()) {
                    startActivityForResult(new Intent(this, NewDeviceActivity.class), NewDeviceActivity.NEW_DEVICE_REQUEST);
                } else {
                    Toast.makeText(this, getString(R.string.bluetooth_needed_to_add_devices), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.bluetooth_selected_to_add_devices), Toast.LENGTH_SHORT).show();
                MeshLibraryManager.getInstance().setBluetoothChannelEnabled();
            }
        } else {
            Toast.makeText(this, getString(R.string.only_the_place_owner_can_add_new_devices), Toast.LENGTH_SHORT).show();
        }

    }

    /*
     * Function for Add group button pressed
     */
    public void onAddGroupPressed(View view) {
        // Same checks as onAddUnitPressed, with a different not-ready message; a ready channel
        // opens DetailAreaActivity under NEW_AREA_REQUEST.
        String imported = mDBManager.getPlace(Utils.getLatestPlaceIdUsed(MainActivity.this)).getPassphrase();
        if (!imported.equals("imported")) {
            if (MeshLibraryManager.getInstance().getChannel() == MeshLibraryManager.MeshChannel.BLUETOOTH) {
                if (MeshLibraryManager.getInstance().isChannelReady()) {
                    startActivityForResult(new Intent(this, DetailAreaActivity.class), AreasFragment.NEW_AREA_REQUEST);
                } else {
                    Toast.makeText(this, getString(R.string.you_can_not_control_your_device_until_bridge_is_connected), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.bluetooth_selected_to_add_devices), Toast.LENGTH_SHORT).show();
                MeshLibraryManager.getInstance().setBluetoothChannelEnabled();
            }
        } else {
            Toast.makeText(this, getString(R.string.only_the_place_owner_can_add_new_devices), Toast.LENGTH_SHORT).show();
        }

    }

    /*
     * Function for Add event button pressed
     */
    public void onAddEventPressed(View view) {
        // Same checks again; a ready channel starts the event wizard under request code 30, which
        // onActivityResult turns into a switch to the events tab.
        String imported = mDBManager.getPlace(Utils.getLatestPlaceIdUsed(MainActivity.this)).getPassphrase();
        if (!imported.equals("imported")) {
            if (MeshLibraryManager.getInstance().getChannel() == MeshLibraryManager.MeshChannel.BLUETOOTH) {
                if (MeshLibraryManager.getInstance().isChannelReady()) {
                    startActivityForResult(new Intent(this, WizardEventFirstFragment.class), 30);
                } else {
                    Toast.makeText(this, getString(R.string.you_can_not_control_your_device_until_bridge_is_connected), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.bluetooth_selected_to_add_devices), Toast.LENGTH_SHORT).show();
                MeshLibraryManager.getInstance().setBluetoothChannelEnabled();
            }
        } else {
            Toast.makeText(this, getString(R.string.only_the_place_owner_can_add_new_devices), Toast.LENGTH_SHORT).show();
        }

    }

    /*
     * Function for Add place button pressed
     */
    public void onAddPlacePressed(View view) {
        // Needs no channel or ownership check. The result lands in case 4 of onActivityResult,
        // which closes the app if the screen is left without OK and no place exists.
        startActivityForResult(new Intent(this, DetailPlaceActivity.class), 4);
    }

    /**
     * check runtime permission
     */
    private void checkPermissions() {
        // On API 23 and up, asks for at most one permission per call, in the order coarse
        // location, fine location, Bluetooth, and stops at the first one not yet granted. Both
        // location requests report under ACCESS_COARSE_LOCATION_RESULT_CODE, so either grant moves
        // on to the storage request. Since onResume calls this, each return to the screen asks for
        // the next missing permission.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                // request permission
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        ACCESS_COARSE_LOCATION_RESULT_CODE);
            } else if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        ACCESS_COARSE_LOCATION_RESULT_CODE);
            } else {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.BLUETOOTH)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.BLUETOOTH},
                            BLUETOOTH_RESULT_CODE);
                }
            }
        }
    }

    /**
     * check runtime permission
     */
    private void checkStoragePermissions() {
        // Asks only on API 23 and up and only while WRITE_EXTERNAL_STORAGE is missing; the answer
        // arrives under STORAGE_RESULT_CODE.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // request permission
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        STORAGE_RESULT_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A location grant leads on to the storage request. A storage denial asks again
        // immediately, unless the user chose never to be asked again. Results under
        // BLUETOOTH_RESULT_CODE pass through with no action.
        switch (requestCode) {
            // Example: a grant delivers grantResults {PERMISSION_GRANTED}, which leads on to
            // checkStoragePermissions. A cancelled request counts as a denial here and only shows
            // the toast.
            case ACCESS_COARSE_LOCATION_RESULT_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkStoragePermissions();
                } else {
                    Toast.makeText(this, getString(R.string.permissions_denied), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case STORAGE_RESULT_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A storage grant sets up the mesh library again on Bluetooth and enables that
                    // channel. It then records the launched flag, so later runs of onCreate also
                    // start on Bluetooth.
                    MeshLibraryManager.initInstance(getApplicationContext(), MeshLibraryManager.MeshChannel.BLUETOOTH, LogLevel.NONE);
                    MeshLibraryManager.getInstance().setBluetoothChannelEnabled();
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                    sharedPref.edit().putBoolean("PREF_APP_LAUNCHED", true).apply();
                } else {
                    Toast.makeText(this, getString(R.string.permissions_denied), Toast.LENGTH_SHORT).show();
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        checkStoragePermissions();
                }
                break;
            }
        }
    }

    /**
     * Otto delivers these from onCreate until SERVICE_SHUTDOWN unregisters the activity.
     */
    @Subscribe
    public void onEvent(MeshSystemEvent event) {

        switch (event.what) {
            case CHANNEL_READY:
                // Applies the place's connection settings only on the first ready event after
                // onCreate or after each onPause, which resets mFirstConnect. Every ready event
                // refreshes the drawer status.
                if (mFirstConnect) {
                    mFirstConnect = false;
                    updateConnectionSettings();
                }
                // Update drawer label to indicate connectivity
                mNavigationDrawerFragment.updateChannelStatus();
                break;
            case CHANNEL_NOT_READY:
                // Update drawer label to indicate connectivity
                if (!mShuttingDown)
                    mNavigationDrawerFragment.updateChannelStatus();
                break;
            case BRIDGE_CONNECTED:
                // mBridgeDisconnected is set only when BRIDGE_DISCONNECTED started a scan, which
                // happens on API 24 or lower. The scan is therefore stopped only if one was
                // started, while the wake burst is set on every connect.
                if (mBridgeDisconnected) {
                    if (Build.VERSION.SDK_INT <= 24) {
                        mMove.stopScan();
                        mBridgeDisconnected = false;
                    }
                }
                mMove.setBurstMeshWake();
                break;
            case BRIDGE_DISCONNECTED:
                // Outside shutdown, a lost bridge makes the app apply the place settings again
                // and, on API 24 or lower, start scanning. The wake burst stops either way, even
                // during shutdown.
                if (!mShuttingDown) {
                    updateConnectionSettings();
                    if (Build.VERSION.SDK_INT <= 24) {
                        mMove.startScan();
                        mBridgeDisconnected = true;
                    }
                }
                mMove.stopWakeBurst();
                break;
            // Schedules the two-minute check in shutDownWaitTimeOut; coming back to the screen
            // before then cancels it in onResume.
            case BACKGROUND_SERVICE_SHUTDOWN:
                startCheckingAppStatus();
                mIsShuttingDown = true;
                break;
            case SERVICE_SHUTDOWN:
                // Acts only once mShuttingDown is set. Otherwise the activity stays registered and
                // open, and the mesh library's onDestroy runs only after unregistering.
                if (mShuttingDown) {
                    App.bus.unregister(this);
                    if (MeshLibraryManager.getInstance() != null) {
                        MeshLibraryManager.getInstance().onDestroy();
                    }
                    finish();
                }
                break;
            // A wearable connection or a new current place both refresh the drawer and push the
            // current place's credentials and addresses to the mesh library.
            case WEAR_CONNECTED:
            case PLACE_CHANGED:
                // Update drawer label to indicate connectivity
                mNavigationDrawerFragment.updateChannelStatus();
                updateConnectionSettings();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the current place and returns at once if there is none. An imported place supplies its
     * network key, any other place its passphrase, and on the Bluetooth channel the place's host
     * controller address is also set. On Wi-Fi, Bonjour is restarted and
     * SearchSelectedGatewayService is started. Last, the REST channel gets the tenant from the
     * first settings row and the site from the current place, which is looked up again by the same
     * id.
     */
    private void updateConnectionSettings() {
        // apply the current place's network credentials
        Place place = mDBManager.getPlace(Utils.getLatestPlaceIdUsed(MainActivity.this));
        if (place == null)
            return;
        // Uses the same literal "imported" that the add handlers treat as meaning the user does
        // not own the place.
        if (place.getPassphrase().equals("imported"))
            MeshLibraryManager.getInstance().setNetworkKey(place.getNetworkKey());
        else
            MeshLibraryManager.getInstance().setNetworkPassPhrase(place.getPassphrase());
        if (MeshLibraryManager.getInstance().getChannel() == MeshLibraryManager.MeshChannel.BLUETOOTH)
            MeshLibraryManager.getInstance().setControllerAddress(place.getHostControllerID());

        if (ConnectionUtils.getConnectionType(MainActivity.this) == ConnectionUtils.TYPE_WIFI) {
            MeshLibraryManager.getInstance().restartBonjour();
            startService(new Intent(MainActivity.this, SearchSelectedGatewayService.class));
        }

        RestChannel.setTenant(mDBManager.getFirstSetting().getCloudTenantId());
        RestChannel.setSite(mDBManager.getPlace(Utils.getLatestPlaceIdUsed(MainActivity.this)).getCloudSiteID());
    }

    /**
     * update the current place in the nav drawer
     */
    public void updateDrawerFragment() {
        // With no place, the drawer keeps the house it already shows and only its place list is
        // reloaded.
        Place place = getLastPlaceUsed();
        if (place != null) {
            mNavigationDrawerFragment.setHouse(place);
        }
        mNavigationDrawerFragment.refreshPlacesAdapter();
    }

    /**
     * Returns the place whose id Utils last stored. If that id finds nothing, the first place in
     * the database becomes current and its id is saved, so later lookups by id succeed. Returns
     * null only when the database holds no places, which onCreate and onActivityResult treat as a
     * new user.
     */
    private Place getLastPlaceUsed() {
        Place place = mDBManager.getPlace(Utils.getLatestPlaceIdUsed(MainActivity.this));
        if (place == null) {
            List<Place> listPlace = mDBManager.getAllPlacesList();
            if (listPlace.size() > 0) {
                place = listPlace.get(0);
                Utils.setLatestPlaceIdUsed(MainActivity.this, place.getId());
            }
        }
        return place;
    }

    /**
     * verify device has a working BT interface and BT le  support.
     */
    @TargetApi(18)
    public void verifyBluetooth() {
        // If checkAvailability returns false, the enable-Bluetooth dialog is shown. A
        // RuntimeException from it is treated as missing Bluetooth LE support: an error dialog
        // appears, and dismissing it finishes the activity. This runs on every onResume, so a
        // dialog may be built on each return.
        try {
            if (!MeshLibraryManager.checkAvailability(getApplicationContext())) {
                showBTStatusDialog(true);
            }
        } catch (RuntimeException e) {
            final Dialog dialog = DialogBuilder.createSimpleOkErrorDialog(this,
                    getString(R.string.dialog_error_ble_not_supported),
                    getString(R.string.error_message_bluetooth_le_not_supported));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * show dialog asking to enable Bluetooth or location.
     *
     * @param status - true for the Bluetooth dialog, false for the location dialog.
     */
    private void showBTStatusDialog(boolean status) {
        // Keeps the built dialog in bleDialog, replacing any earlier reference. The flag picks the
        // Bluetooth or location wording and is also passed on to DialogBuilder.
        if (status) {
            bleDialog = DialogBuilder.createSimpleDialog(this,
                    getString(R.string.dialog_error_ble_not_enabled),
                    getString(R.string.error_message_enable_bluetooth),
                    status);
            bleDialog.show();
        } else {
            bleDialog = DialogBuilder.createSimpleDialog(this,
                    getString(R.string.dialog_error_Location_not_enabled),
                    getString(R.string.error_message_enable_Location),
                    status);
            bleDialog.show();
        }
        bleDialog.show();
    }

    /**
     * Works only on API 23 and up. Each provider query has its own try block, so a failing GPS
     * query still lets the network query run; exceptions are only printed.
     */
    public void checkLocation() {
        if (Build.VERSION.SDK_INT >= 23) {
            Context c = getApplicationContext();
            LocationManager lm = (LocationManager) getSystemService
                    (Context.LOCATION_SERVICE);

            try {
                lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        DaggerMainActivityComponent.builder()
                .appComponent(appComponent)
                .mainActivityModule(new MainActivityModule(this))
                .build()
                .inject(this);
    }


    /**
     * Every press first closes the dynamic menu. A first press shows a toast and arms
     * doubleBackToExitPressedOnce for 2000 ms. A second press within that window runs the normal
     * back handling and then closeActivity, which ends the process.
     */
    @Override
    public void onBackPressed() {
        mNavigationDrawerFragment.closeDynamicMenu();

        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            closeActivity();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Click BACK again to close app and Bluetooth connection with MOVE", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    /**
     * Posts one check SHUT_DOWN_WAIT_DURATION_MS ahead. A second call before the first check runs
     * queues a second, separate check.
     */
    public void startCheckingAppStatus() {
        mShutDownHandler.postDelayed(shutDownWaitTimeOut, SHUT_DOWN_WAIT_DURATION_MS);
    }

    /**
     * removeCallbacks drops every pending post of the runnable, not just the latest one.
     */
    public void stopCheckingAppStatus() {
        mShutDownHandler.removeCallbacks(shutDownWaitTimeOut);
    }

    /**
     * Returns true when the app's process is not at foreground importance, or when the keyguard
     * holds the screen in restricted input mode. Only a visible, unlocked app gives false.
     */
    static boolean shouldShowNotification(Context context) {
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);
        if (myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            return true;
        }

        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km.inKeyguardRestrictedInputMode()) {
            return true;
        }

        return false;
    }

    /**
     * Compares the package of the top activity in the most recent task with myPackage. It reads
     * element 0 of getRunningTasks(1), so the list must hold at least one task.
     */
    public boolean isForeground(String myPackage) {
        ComponentName cn;
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);

        cn = runningTaskInfo.get(0).topActivity;
        return cn.getPackageName().equals(myPackage);
    }

    /**
     * Sets mShuttingDown before shutting down the mesh library, as onDestroy also does, so events
     * raised during shutdown skip the drawer and the scans. It then cancels any pending shutdown
     * check and finishes. System.exit(0) ends the whole process, so callbacks due after finish may
     * never run.
     */
    public void closeActivity() {
        mShuttingDown = true;
        if (MeshLibraryManager.getInstance() != null) {
            MeshLibraryManager.getInstance().shutdown();
        }
        mShutDownHandler.removeCallbacks(shutDownWaitTimeOut);
        finish();
        System.exit(0);
    }

    /**
     * Each return to the screen asks for the next missing permission and checks Bluetooth. It also
     * cancels a background shutdown check that is still pending and clears mIsShuttingDown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkPermissions();
        verifyBluetooth();
        if (mIsShuttingDown) {
            mShutDownHandler.removeCallbacks(shutDownWaitTimeOut);
            mIsShuttingDown = false;
        }
    }

    /**
     * Resetting mFirstConnect makes the next CHANNEL_READY apply the current place's connection
     * settings again.
     */
    @Override
    protected void onPause() {
        mFirstConnect = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Set before shutdown so the channel and bridge events that shutdown raises skip UI
        // updates and scanning. A later SERVICE_SHUTDOWN then unregisters and finishes. A screen
        // rebuilt for a configuration change leaves the mesh running for the new one.
        mShuttingDown = true;
        // On a configuration change only the bus registration is dropped; the new instance
        // registers again in its own onCreate.
        if (isChangingConfigurations()) {
            App.bus.unregister(this);
        } else if (MeshLibraryManager.getInstance() != null) {
            MeshLibraryManager.getInstance().shutdown();
        }
        super.onDestroy();
    }

    /**
     * Placeholder fragment showing the main fragment layout
     */

    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the category for a fragment.
         */
        private static final String ARG_CATEGORY = "category";

        private String mSelectedSectionTitle;

        private TextView mSectionLabel;

        /**
         * Returns a new instance of this fragment for the given category.
         */
        public static PlaceholderFragment newInstance(int category) {
            // The category is stored in the arguments Bundle, which the framework keeps when it
            // creates the fragment again.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_CATEGORY, category);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Fragments need a public no-argument constructor so the framework can create them again.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflates fragment_main with attachToRoot false, because the container attaches the
            // returned view itself.
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            return rootView;
        }
    }

}

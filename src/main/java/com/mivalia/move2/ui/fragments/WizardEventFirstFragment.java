/*
 * Runs the first screen of the event wizard. The user names the event and taps one of six function
 * buttons, each routed through setFunction, which records the choice in mEventFunction and sets
 * mInteraction. Next then branches on that state: with no choice it shows a toast; for values
 * below 100 it calls nextPage, which creates the Event, walks the pager pages, stores the event
 * and opens EditEventActivity; for other values it swaps in WizardEventSecondFragment with the
 * name, function and latest place id as arguments. Touches outside the focused name field hide the
 * keyboard, and DeviceManager and DBManager are injected through initializeInjector.
 */
package com.mivalia.move2.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivalia.move2.R;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.events.Event;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerWizardEventFirstFragmentComponent;
import com.mivalia.move2.injector.modules.WizardEventFirstFragmentModule;
import com.mivalia.move2.ui.activities.DaggerAppCompatActivity;
import com.mivalia.move2.ui.activities.EditEventActivity;
import com.mivalia.move2.ui.adapters.WizardEventPagerAdapter;
import com.mivalia.move2.ui.utils.NonSwipeableViewPager;
import com.mivalia.move2.ui.utils.material.DialogMaterial;

import javax.inject.Inject;

/**
 * An activity, not a fragment. It holds the first wizard step: the user picks an event function
 * and a name, and Next replaces eventContainer with WizardEventSecondFragment. A light colour,
 * power or heater action instead runs the pages of WizardEventPagerAdapter in mViewPager.
 */
public class WizardEventFirstFragment extends DaggerAppCompatActivity {


    public final static String EXTRA_TYPE = "EXTRA_TYPE";
    public final static int NEW_EVENT_REQUEST = 30;

    /**
     * Filled in by WizardEventFirstFragment_MembersInjector; mDbManager backs the pager adapter
     * and stores the finished event.
     */
    @Inject
    DeviceManager mDeviceManager;
    @Inject
    DBManager mDbManager;

    /**
     * The first nextPage call makes this visible and also hides the function picker.
     */
    private NonSwipeableViewPager mViewPager;
    /**
     * Null until the first nextPage call; nextPage uses this null test to tell its first call from
     * later ones.
     */
    private WizardEventPagerAdapter mAdapter;
    private LinearLayout mBackButton;
    private LinearLayout mNextButton;
    private ImageView mButNextIcon;
    private TextView mButNextTxt;
    private EditText mEventName;
    private FrameLayout mSunButton;
    private FrameLayout mTempButton;
    private FrameLayout mTimeButton;
    private TextView mLightButton;
    private TextView mPowerButton;
    private TextView mHeaterButton;
    /**
     * Created in nextPage and shared with the pager adapter; the final step replaces it with the
     * result of setRecurringTimeToEvent.
     */
    private Event mEvent;


    private DialogMaterial dialog;


    // MISC
    private boolean mInteraction = false;
    /**
     * 0 means no function chosen yet; otherwise it holds 100, 101 or 102, or the action type 1, 2
     * or 3.
     */
    private int mEventFunction = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.wizard_event_first);


        mBackButton = findViewById(R.id.wizard_event_back);
        mNextButton = findViewById(R.id.wizard_event_next);
        mButNextIcon = findViewById(R.id.wizard_event_next_icon);
        mButNextTxt = findViewById(R.id.wizard_event_next_txt);
        mEventName = findViewById(R.id.event_name);
        mViewPager = findViewById(R.id.wizard_event_pager);


        // Back finishes without calling setResult, so the caller receives the default
        // RESULT_CANCELED.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A light colour, power or heater action walks the pages in mViewPager.
                if (mInteraction && mEventFunction < 100) {
                    nextPage();
                    return;
                }
                // Functions of 100 and above reach this point and go on to the second step.
                if (mInteraction) {
                    DaggerFragment fragment = new WizardEventSecondFragment();

                    //set arguments
                    Bundle b = new Bundle();
                    // WizardEventSecondFragment has to read these same three keys.
                    b.putString("eventName", mEventName.getText().toString());
                    b.putInt("eventFunction", mEventFunction);
                    b.putInt("eventPlaceId", Utils.getLatestPlaceIdUsed(WizardEventFirstFragment.this));
                    fragment.setArguments(b);


                    // addToBackStack lets the system back key pop the second step and show this
                    // screen again instead of leaving the activity.
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.eventContainer, fragment)
                            .addToBackStack(null)
                            .commit();
                } else {
                    // Reached when no function has been chosen yet.
                    Toast.makeText(WizardEventFirstFragment.this, getString(R.string.event_first_set_function_toast), Toast.LENGTH_SHORT).show();

                }


            }
        });


        mSunButton = findViewById(R.id.wizard_event_sun_button);
        mSunButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setFunction(Event.TYPE_SUN);

            }
        });

        mTempButton = findViewById(R.id.wizard_event_temp_button);
        mTempButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setFunction(Event.TYPE_TEMP);


            }
        });

        mTimeButton = findViewById(R.id.wizard_event_time_button);
        mTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFunction(Event.TYPE_TIME);

            }
        });

        View.OnClickListener actionListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any view other than the light and power buttons maps to TYPE_TEMPERATURE, which
                // holds only while this listener is attached to just these three buttons.
                setFunction(view == mLightButton ? Event.TYPE_LIGHT : view == mPowerButton ? Event.TYPE_POWER : Event.TYPE_TEMPERATURE);
            }
        };
        mLightButton = findViewById(R.id.wizard_event_light_button);
        mLightButton.setOnClickListener(actionListener);
        mPowerButton = findViewById(R.id.wizard_event_power_button);
        mPowerButton.setOnClickListener(actionListener);
        mHeaterButton = findViewById(R.id.wizard_event_heater_button);
        mHeaterButton.setOnClickListener(actionListener);


        // Returning false leaves the action unconsumed, so the default handling still runs after
        // the keyboard is hidden.
        mEventName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mEventName.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });


    }


    /**
     * Tints the Next label and icon orange. It runs on every setFunction call, and nothing in this
     * class turns the colour back.
     */
    private void setNextButtonState() {
        mButNextTxt.setTextColor(getResources().getColor(R.color.tt_orange));
        mButNextIcon.setColorFilter(getResources().getColor(R.color.tt_orange));
    }

    // 100 = sunlight, 101 = temperature, 102 = time; 1 = light colour, 2 = power, 3 = heater
    private void setFunction(int eventFunction) {
        // All three trigger buttons are cleared first and the matching one is reselected below, so
        // at most one of them stays selected; choosing an action leaves all three cleared.
        mInteraction = true;
        setNextButtonState();
        mEventFunction = eventFunction;
        mSunButton.setSelected(false);
        mTempButton.setSelected(false);
        mTimeButton.setSelected(false);
        // Each action button is selected only when eventFunction equals its type, so switching
        // functions deselects the previous one.
        mLightButton.setSelected(eventFunction == Event.TYPE_LIGHT);
        mPowerButton.setSelected(eventFunction == Event.TYPE_POWER);
        mHeaterButton.setSelected(eventFunction == Event.TYPE_TEMPERATURE);

        if (eventFunction == Event.TYPE_SUN) {
            mEventFunction = Event.TYPE_SUN;
            mSunButton.setSelected(true);
            mTempButton.setSelected(false);
            mTimeButton.setSelected(false);
        }
        if (eventFunction == Event.TYPE_TEMP) {
            mEventFunction = Event.TYPE_TEMP;
            mSunButton.setSelected(false);
            mTempButton.setSelected(true);
            mTimeButton.setSelected(false);
        }
        if (eventFunction == Event.TYPE_TIME) {
            mEventFunction = Event.TYPE_TIME;
            mSunButton.setSelected(false);
            mTempButton.setSelected(false);
            mTimeButton.setSelected(true);
        }
    }

    /**
     * The first call shows the pages in mViewPager for a new event of the chosen type; each later
     * one moves to the next page, but not past the devices page while no device is selected.
     * After the time page the event is stored and EditEventActivity opens on it to send it.
     */
    private void nextPage() {
        if (mAdapter == null) {
            // The event takes the name field's text as it is at this moment; later edits to the
            // field do not reach it.
            mEvent = new Event();
            mEvent.setName(mEventName.getText().toString());
            mEvent.setType(mEventFunction);
            mEvent.setPlaceId(Utils.getLatestPlaceIdUsed(this));
            mEvent.setActive(true);
            // The adapter receives this same mEvent object, so the pages work on the event built
            // here.
            mAdapter = new WizardEventPagerAdapter(getSupportFragmentManager(), this, mEvent, mDbManager);
            mViewPager.setAdapter(mAdapter);
            mViewPager.setVisibility(View.VISIBLE);
            // Hiding the picker keeps the function fixed once the event has its type.
            findViewById(R.id.wizard_event_function).setVisibility(View.GONE);
        } else if (mViewPager.getCurrentItem() == WizardEventPagerAdapter.PAGE_EVENT_DEVICES
                && (mAdapter.getDevicesList() == null || mAdapter.getDevicesList().isEmpty())) {
            // Stays on the devices page until at least one device is picked.
            Toast.makeText(this, getString(R.string.you_need_to_select_at_least_one_device), Toast.LENGTH_LONG).show();
        } else if (mViewPager.getCurrentItem() < WizardEventPagerAdapter.PAGE_EVENT_TIME) {
            // Pages before PAGE_EVENT_TIME advance by one.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        } else {
            // Devices are copied onto the event before the recurring time is applied and before
            // the store, so both go into the saved event.
            mEvent.setDevicesList(mAdapter.getDevicesList());
            mEvent = mAdapter.setRecurringTimeToEvent(mEvent);
            mDbManager.createOrUpdateEvent(mEvent);
            // EditEventActivity receives only the id, read after the store, and not the event
            // object.
            startActivity(new Intent(this, EditEventActivity.class).putExtra(EditEventActivity.EXTRA_EVENT, mEvent.getId()));
            // Only this path reports RESULT_OK to the caller.
            setResult(RESULT_OK);
            finish();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // This check runs before the touch is passed on, so the keyboard hides on the same touch.
        View v = getCurrentFocus();
        /*
         * Hiding the keyboard if you click on another input out
         * or outside the keyboard region
         * */
        if (v != null &&
                (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) &&
                v instanceof EditText &&
                !v.getClass().getName().startsWith("android.webkit.")) {
            // Worked example: a field whose left is 20 and which sits at screen x 100, touched at
            // raw x 50, gives x = 50 + 20 - 100 = -30. That is left of its bounds, so the keyboard
            // hides.
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
            }

            // mEventName loses focus on every UP or MOVE while any EditText has focus, even when
            // the touch lands inside it.
            mEventName.clearFocus();
        }
        // The touch still goes on to normal dispatch.
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void initializeInjector(AppComponent appComponent) {

        // Builds the component with a module over this activity, then injects mDeviceManager and
        // mDbManager.
        DaggerWizardEventFirstFragmentComponent.builder()
                .appComponent(appComponent)
                .wizardEventFirstFragmentModule(new WizardEventFirstFragmentModule(this))
                .build()
                .inject(this);

    }
}

package com.mivalia.move2.ui.fragments;

import android.content.Context;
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
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerWizardEventActivityComponent;
import com.mivalia.move2.injector.modules.WizardEventActivityModule;
import com.mivalia.move2.ui.activities.DaggerAppCompatActivity;
import com.mivalia.move2.ui.adapters.WizardEventPagerAdapter;
import com.mivalia.move2.ui.utils.NonSwipeableViewPager;
import com.mivalia.move2.ui.utils.material.DialogMaterial;

import javax.inject.Inject;

/**
 * An activity, not a fragment. It holds the first wizard step: the user picks an event function
 * and a name, and Next replaces eventContainer with WizardEventSecondFragment.
 */
public class WizardEventFirstFragment extends DaggerAppCompatActivity {


    public final static String EXTRA_TYPE = "EXTRA_TYPE";
    public final static int NEW_EVENT_REQUEST = 30;

    @Inject
    DeviceManager mDeviceManager;
    @Inject
    DBManager mDbManager;

    private NonSwipeableViewPager mViewPager;
    private WizardEventPagerAdapter mAdapter;
    private LinearLayout mBackButton;
    private LinearLayout mNextButton;
    private ImageView mButNextIcon;
    private TextView mButNextTxt;
    private EditText mEventName;
    private FrameLayout mSunButton;
    private FrameLayout mTempButton;
    private FrameLayout mTimeButton;


    private DialogMaterial dialog;


    // MISC
    private boolean mInteraction = false;
    /**
     * 0 means no function chosen yet; otherwise it holds 100, 101 or 102.
     */
    private int mEventFunction = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard_event_first);


        mBackButton = findViewById(R.id.wizard_event_back);
        mNextButton = findViewById(R.id.wizard_event_next);
        mButNextIcon = findViewById(R.id.wizard_event_next_icon);
        mButNextTxt = findViewById(R.id.wizard_event_next_txt);
        mEventName = findViewById(R.id.event_name);


        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the whole activity rather than popping the fragment back stack.
                finish();
            }
        });


        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Next proceeds only after a function button has been tapped; until then it just
                // shows a toast.
                if (mInteraction) {
                    DaggerFragment fragment = new WizardEventSecondFragment();

                    //set arguments
                    Bundle b = new Bundle();
                    // The name is sent as typed and may be empty; nothing checks it.
                    b.putString("eventName", mEventName.getText().toString());
                    b.putInt("eventFunction", mEventFunction);
                    b.putInt("eventPlaceId", Utils.getLatestPlaceIdUsed(WizardEventFirstFragment.this));
                    fragment.setArguments(b);


                    // addToBackStack lets system back return to this step. Each tap on Next adds a
                    // new fragment transaction.
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.eventContainer, fragment)
                            .addToBackStack(null)
                            .commit();
                } else {
                    Toast.makeText(WizardEventFirstFragment.this, getString(R.string.event_first_set_function_toast), Toast.LENGTH_SHORT).show();

                }


            }
        });


        mSunButton = findViewById(R.id.wizard_event_sun_button);
        mSunButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setFunction(100);

            }
        });

        mTempButton = findViewById(R.id.wizard_event_temp_button);
        mTempButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setFunction(101);


            }
        });

        mTimeButton = findViewById(R.id.wizard_event_time_button);
        mTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFunction(102);

            }
        });


        mEventName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mEventName.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false lets the editor's default action handling still run.
                return false;
            }
        });


    }


    /**
     * Only ever turns Next orange; nothing in this class resets it.
     */
    private void setNextButtonState() {
        mButNextTxt.setTextColor(getResources().getColor(R.color.tt_orange));
        mButNextIcon.setColorFilter(getResources().getColor(R.color.tt_orange));
    }

    // 100 = sunlight, 101 = temperature, 102 = time
    private void setFunction(int eventFunction) {
        mInteraction = true;
        setNextButtonState();

        if (eventFunction == 100) {
            mEventFunction = 100;
            mSunButton.setSelected(true);
            mTempButton.setSelected(false);
            mTimeButton.setSelected(false);
        }
        if (eventFunction == 101) {
            mEventFunction = 101;
            mSunButton.setSelected(false);
            mTempButton.setSelected(true);
            mTimeButton.setSelected(false);
        }
        if (eventFunction == 102) {
            mEventFunction = 102;
            mSunButton.setSelected(false);
            mTempButton.setSelected(false);
            mTimeButton.setSelected(true);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        View v = getCurrentFocus();
        /*
         * Hiding the keyboard if you click on another input out
         * or outside the keyboard region
         * */
        if (v != null &&
                (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) &&
                v instanceof EditText &&
                !v.getClass().getName().startsWith("android.webkit.")) {
            // Converts the raw screen touch into v's parent coordinates so it can be compared with
            // getLeft/getRight. For example, with v at screen x 100, left 20 and a raw x of 90: 90
            // + 20 - 100 = 10 < 20, so the touch is outside.
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
            }

            // Focus leaves the name field on any up or move event while it has focus, whether or
            // not the touch was inside it.
            mEventName.clearFocus();
        }
        // The event is always passed on, so views still receive the touch.
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void initializeInjector(AppComponent appComponent) {

        // Sets mDeviceManager and mDbManager for this activity.
        DaggerWizardEventActivityComponent.builder()
                .appComponent(appComponent)
                .wizardEventActivityModule(new WizardEventActivityModule(this))
                .build()
                .inject(this);

    }
}

/*
 * First step of a device setup wizard, run as an activity. It loads the device whose ID arrives in
 * the DEVICE_ID intent extra and closes at once if no device is found. The user edits the device
 * name and picks a function with one of six buttons. Next is blocked until setFunction has run,
 * which sets mInteraction and records mFunction; Next then saves the name and function and swaps
 * WizardMoveSecondFragment into R.id.moveContainer. Back presses are routed by the fragment
 * back-stack depth, and touches outside the focused text field hide the keyboard.
 */
package com.mivalia.move2.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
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

import com.mivalia.move2.App;
import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.AppearanceDevice;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.devices.MoveDevice;
import com.mivalia.move2.data.model.devices.MoveDeviceConstants;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerWizardMoveFirstFragmentComponent;
import com.mivalia.move2.injector.modules.WizardMoveFirstFragmentModule;
import com.mivalia.move2.ui.activities.DaggerAppCompatActivity;
import com.mivalia.move2.ui.activities.MainActivity;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Runs as an activity: the layout wizard_move_first supplies the name field, the Next button and
 * the six function buttons, and R.id.moveContainer hosts the later wizard steps.
 */
public class WizardMoveFirstFragment extends DaggerAppCompatActivity{

    private EditText mDeviceName;
    private LinearLayout mButNext;
    private TextView mButNextTxt;
    private ImageView mButNextIcon;
    /**
     * mDMDeviceID is the device-manager ID read from the intent and passed on as "unitID";
     * mMeshDeviceID is taken from the loaded device's getDeviceID().
     */
    private int mMeshDeviceID, mDMDeviceID;
    /**
     * False until any function button calls setFunction; while it is false, Next only shows a
     * toast asking for a function.
     */
    private boolean mInteraction = false;
    /**
     * Chosen function constant, saved on the device and sent to the next step as "function"; it
     * stays 0 until setFunction matches a case.
     */
    private int mFunction = 0;

    private String mName;
    /**
     * Back-navigation dialog currently on screen, if any; both OK handlers dismiss it and set it
     * back to null.
     */
    private AlertDialog mDialog;

    private FrameLayout mButAddHorizontal;
    private FrameLayout mButAddVerticalTilt;
    private FrameLayout mButAddVerticalCentre;
    private FrameLayout mButAddVerticalSplit;
    private FrameLayout mButAddVerticalLeft;
    private FrameLayout mButAddVerticalRight;

    private MoveDevice mMove;
    private Device mDevice;

    /**
     * Intent extra key that carries the ID of the device this screen edits.
     */
    static final public String DEVICE_ID = "DEVICE_ID";
    public static final int DETAIL_DEVICE_REQUEST = 9;
    public static final String TAG = WizardMoveFirstFragment.class.getSimpleName();

    /**
     * Both injected fields are filled by initializeInjector through this class's members injector.
     */
    @Inject
    DBManager mDbManager;
    @Inject
    DeviceManager mDeviceManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard_move_first);

        Intent startingIntent = getIntent();
        // If the extra is missing, Constants.INVALID_VALUE is passed straight to the lookup.
        mDMDeviceID = startingIntent.getIntExtra(DEVICE_ID, Constants.INVALID_VALUE);

        mDevice = mDeviceManager.getDeviceById(mDMDeviceID);
        mMove = MoveDevice.getInstance();

        // Returning here stops the view setup below from running after finish() and from
        // dereferencing a null device.
        if(mDevice==null){
            deviceNotFound();
            return;
        }
        mMeshDeviceID = mDevice.getDeviceID();

        //Next button
        mButNext = (LinearLayout)findViewById(R.id.wmf_next_button);
        mButNextTxt = (TextView)findViewById(R.id.wmf_next_txt);
        mButNextIcon = (ImageView)findViewById(R.id.mwf_next_icon);

        //Edit Text
        mDeviceName = (EditText)findViewById(R.id.wmf_name);
        // Prefills the field with the stored name, so Next can save it unchanged.
        mDeviceName.setText(mDevice.getName());

        mButNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mInteraction){
                    mName = mDeviceName.getText().toString().trim();
                    // Trimming runs before newline replacement, so each CRLF, CR or LF inside the
                    // text becomes one space; for example "Living\r\nRoom" becomes "Living Room"
                    // (11 characters).
                    mName = mName.replaceAll("\\r\\n|\\r|\\n", " ");

                    // Length is checked after cleanup: an empty name gets one toast and more than
                    // 20 characters gets another, so a name of exactly 20 characters passes.
                    if(mName.length()==0) {
                        Toast.makeText(WizardMoveFirstFragment.this,getString(R.string.invalid_name), Toast.LENGTH_SHORT).show();
                    } else if(mName.length()>20){
                        Toast.makeText(WizardMoveFirstFragment.this,getString(R.string.invalid_long_name), Toast.LENGTH_SHORT).show();
                    }
                    else {

                        // Devices that report LIGHT_APPEARANCE get their group count set to 4
                        // before saving; other devices keep their current count.
                        if(mDevice.getAppearance()==AppearanceDevice.LIGHT_APPEARANCE)
                            mDevice.setNumGroups(4);

                        mDevice.setName(mName);
                        mDevice.setDeviceFunction(mFunction);
                        // Name and function are set on the device before it is saved, and
                        // refreshInfo runs only after the save.
                        mDeviceManager.createOrUpdateDevice(mDevice,true);
                        mDeviceManager.refreshInfo();

                        // The next step receives the device-manager ID as "unitID" and the chosen
                        // function as "function".
                        DaggerFragment fragment = new WizardMoveSecondFragment();
                        Bundle args = new Bundle();
                        args.putInt("unitID", mDMDeviceID);
                        args.putInt("function",mFunction);
                        fragment.setArguments(args);
                        // Adding the transaction to the back stack raises the count that
                        // onBackPressed branches on.
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.moveContainer, fragment)
                                .addToBackStack(null)
                                .commit();

                    }
                }else{
                    Toast.makeText(WizardMoveFirstFragment.this,getString(R.string.wm_first_set_function_toast), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //HORIZONTAL BAR
        mButAddHorizontal = (FrameLayout) findViewById(R.id.b2000ButAddHorizontal);
        // Each of the six buttons calls setFunction with its own constant.
        mButAddHorizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFunction(MoveDeviceConstants.MOVE_HORIZONTAL);
            }
        });

        //VERTICAL BAR with ANGLE
        mButAddVerticalTilt = (FrameLayout) findViewById(R.id.b2000ButAddVerticalTilt);
        mButAddVerticalTilt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFunction(MoveDeviceConstants.MOVE_VERTICAL_TILT);
            }
        });

        //VERTICAL WHOLE STACK
        mButAddVerticalCentre = (FrameLayout) findViewById(R.id.b2000ButAddCentreStack);
        mButAddVerticalCentre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFunction(MoveDeviceConstants.MOVE_VERTICAL_CENTRE);
            }
        });

        //VERTICAL SPLIT STACK
        mButAddVerticalSplit = (FrameLayout) findViewById(R.id.b2000ButAddSplitStack);
        mButAddVerticalSplit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFunction(MoveDeviceConstants.MOVE_VERTICAL_SPLIT);
            }
        });

        //VERTICAL LEFT BAR
        mButAddVerticalLeft = (FrameLayout) findViewById(R.id.b2000ButAddLeftStack);
        mButAddVerticalLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFunction(MoveDeviceConstants.MOVE_VERTICAL_LEFT);
            }
        });

        //VERTICAL RIGHT BAR
        mButAddVerticalRight = (FrameLayout) findViewById(R.id.b2000ButAddRightStack);
        mButAddVerticalRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFunction(MoveDeviceConstants.MOVE_VERTICAL_RIGHT);
            }
        });

        //CLOSE THE KEYBOARD
        mDeviceName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the Done action hides the keyboard; returning false leaves the event
                // unconsumed, so default handling still runs.
                if(actionId==EditorInfo.IME_ACTION_DONE){
                    mDeviceName.clearFocus();
                    InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(mDeviceName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
    }


    // -- Methods --

    private void setNextButtonState(){
        // Turns the Next label and icon orange to show that Next is now active.
        mButNextTxt.setTextColor(getResources().getColor(R.color.tt_orange));
        mButNextIcon.setColorFilter(getResources().getColor(R.color.tt_orange));
    }
    private void setFunction(int button){
        // Set before the switch, so even a value that matches no case unlocks Next while the
        // previous mFunction and selection stay as they were.
        mInteraction = true;

        setNextButtonState();

        // Each case stores its constant and selects at most one of the six buttons, clearing the
        // rest; the MOVE_HORIZONTAL_TILT case clears all six.
        switch(button){
            case MoveDeviceConstants.MOVE_HORIZONTAL:
                mFunction = MoveDeviceConstants.MOVE_HORIZONTAL;
                mButAddHorizontal.setSelected(true);
                mButAddVerticalTilt.setSelected(false);
                mButAddVerticalCentre.setSelected(false);
                mButAddVerticalSplit.setSelected(false);
                mButAddVerticalLeft.setSelected(false);
                mButAddVerticalRight.setSelected(false);
                break;
            case MoveDeviceConstants.MOVE_HORIZONTAL_TILT:
                mFunction = MoveDeviceConstants.MOVE_HORIZONTAL_TILT;
                mButAddHorizontal.setSelected(false);
                mButAddVerticalTilt.setSelected(false);
                mButAddVerticalCentre.setSelected(false);
                mButAddVerticalSplit.setSelected(false);
                mButAddVerticalLeft.setSelected(false);
                mButAddVerticalRight.setSelected(false);
              break;
            case MoveDeviceConstants.MOVE_VERTICAL_TILT:
                mFunction = MoveDeviceConstants.MOVE_VERTICAL_TILT;
                mButAddHorizontal.setSelected(false);
                mButAddVerticalTilt.setSelected(true);
                mButAddVerticalCentre.setSelected(false);
                mButAddVerticalSplit.setSelected(false);
                mButAddVerticalLeft.setSelected(false);
                mButAddVerticalRight.setSelected(false);
                break;
            case MoveDeviceConstants.MOVE_VERTICAL_CENTRE:
                mFunction = MoveDeviceConstants.MOVE_VERTICAL_CENTRE;
                mButAddHorizontal.setSelected(false);
                mButAddVerticalTilt.setSelected(false);
                mButAddVerticalCentre.setSelected(true);
                mButAddVerticalSplit.setSelected(false);
                mButAddVerticalLeft.setSelected(false);
                mButAddVerticalRight.setSelected(false);
                break;
            case MoveDeviceConstants.MOVE_VERTICAL_SPLIT:
                mFunction = MoveDeviceConstants.MOVE_VERTICAL_SPLIT;
                mButAddHorizontal.setSelected(false);
                mButAddVerticalTilt.setSelected(false);
                mButAddVerticalCentre.setSelected(false);
                mButAddVerticalSplit.setSelected(true);
                mButAddVerticalLeft.setSelected(false);
                mButAddVerticalRight.setSelected(false);
                break;
            case MoveDeviceConstants.MOVE_VERTICAL_LEFT:
                mFunction = MoveDeviceConstants.MOVE_VERTICAL_LEFT;
                mButAddHorizontal.setSelected(false);
                mButAddVerticalTilt.setSelected(false);
                mButAddVerticalCentre.setSelected(false);
                mButAddVerticalSplit.setSelected(false);
                mButAddVerticalLeft.setSelected(true);
                mButAddVerticalRight.setSelected(false);
                break;
            case MoveDeviceConstants.MOVE_VERTICAL_RIGHT:
                mFunction = MoveDeviceConstants.MOVE_VERTICAL_RIGHT;
                mButAddHorizontal.setSelected(false);
                mButAddVerticalTilt.setSelected(false);
                mButAddVerticalCentre.setSelected(false);
                mButAddVerticalSplit.setSelected(false);
                mButAddVerticalLeft.setSelected(false);
                mButAddVerticalRight.setSelected(true);
                break;
        }
    }
    /**
     * Shows a toast and closes this screen with RESULT_OK, back to MainActivity.
     */
    private void deviceNotFound(){
        //Call the notification
        Toast.makeText(WizardMoveFirstFragment.this, getString(R.string.device_not_found), Toast.LENGTH_SHORT).show();

        setResult(RESULT_OK, null);
        finish();
    }

    /**
     * Finds the first view whose text matches the toolbar title, stretches it to full width,
     * centres its text and gives it a right margin of 60 pixels. If no view matches, the toolbar
     * is left unchanged.
     */
    public static void centerToolbarTitle(@NonNull final Toolbar toolbar) {
        final CharSequence title = toolbar.getTitle();
        final ArrayList<View> outViews = new ArrayList<>(1);
        toolbar.findViewsWithText(outViews, title, View.FIND_VIEWS_WITH_TEXT);
        if (!outViews.isEmpty()) {
            final TextView titleTextView = (TextView) outViews.get(0);
            titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            final Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) titleTextView.getLayoutParams();
            layoutParams.width = Toolbar.LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(0,0,60,0);
            toolbar.requestLayout();
        }
    }

    //--Keyboard
    @Override
    public boolean dispatchTouchEvent( MotionEvent ev ) {
        // Acts only on up or move events while an EditText that is not a WebKit class holds focus.
        View v = getCurrentFocus();
        if ( v != null &&
                (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) &&
                v instanceof EditText &&
                !v.getClass().getName().startsWith( "android.webkit." ) )
        {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen( scrcoords );
            // Converts the raw screen point into the view's parent coordinates. With the view at
            // screen x 100, a left of 16 and a touch at raw x 50, x = 50 + 16 - 100 = -34, which
            // is less than 16, so the touch counts as outside.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];

            if ( x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom() )
                ((InputMethodManager) this.getSystemService( Context.INPUT_METHOD_SERVICE )).hideSoftInputFromWindow(
                        this.getWindow().getDecorView().getApplicationWindowToken(), 0 );

            // Clears focus from the name field on each qualifying event, whether or not the touch
            // fell outside it.
            mDeviceName.clearFocus();
        }
        // The event always continues to normal dispatch, so these checks never swallow a touch.
        return super.dispatchTouchEvent( ev );
    }

    @Override
    public void onBackPressed() {
        // Counts the entries added by the wizard's fragment transactions; 0 means this activity's
        // own first-step layout is showing.
        final int backStackCount = getSupportFragmentManager().getBackStackEntryCount();

        // At the first step, OK leaves the wizard with RESULT_OK and Cancel only closes the
        // dialog.
        if(backStackCount==0){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(WizardMoveFirstFragment.this);
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setTitle(getString(R.string.back_warning));
        alertDialog.setMessage(getString(R.string.skip_add_wizard_warning));
        alertDialog.setNeutralButton(R.string.dialog_action_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
          alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                WizardMoveFirstFragment.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        setResult(RESULT_OK, null);
                        finish();
                        // Refresh is requested after finish(), which only schedules the activity's
                        // end.
                        mDeviceManager.refreshInfo();
                    }
                });
            }
        });
         mDialog = alertDialog.create();
         mDialog.show();
        }
        else if(backStackCount==3){
            // At depth 3 the top step is popped without a prompt.
            getSupportFragmentManager().popBackStack();
        }
        else{
            // At any other depth the user must confirm before the top step is popped.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(WizardMoveFirstFragment.this);
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setTitle(getString(R.string.back_warning));
            alertDialog.setMessage(getString(R.string.back_warning_info));
            alertDialog.setNeutralButton(R.string.dialog_action_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    WizardMoveFirstFragment.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            getSupportFragmentManager().popBackStack();
                          }
                    });
                }
            });
            mDialog = alertDialog.create();
            mDialog.show();
        }
    }

    //Dagger
    protected void initializeInjector(AppComponent appComponent) {
        // onCreate reads mDeviceManager right after super.onCreate, so this injection must have
        // run by then; the module is given this activity.
        DaggerWizardMoveFirstFragmentComponent.builder()
                .appComponent(appComponent)
                .wizardMoveFirstFragmentModule(new WizardMoveFirstFragmentModule(this))
                .build()
                .inject(this);
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause mirrors onResume, which registers only after
        // super.onResume, so the bus reaches this activity only while it is resumed.
        App.bus.unregister(this);
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        App.bus.register(this);
    }

}

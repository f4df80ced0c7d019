/*
 * Shows a door's lock state and lets the user lock or unlock it over the mesh with a single tap. A
 * confirmed tap on the lock or unlock icon goes to actionRequest, which blocks further taps while
 * a reply is pending, makes the chosen icon blink, and sends the target door state through
 * SensorModel. Replies arrive on App.bus in onEvent. A door value clears the pending flag and
 * repaints through updateUI. A timeout or error with expected message 217 stops the blinking and
 * resets both icons. onAttach registers with the bus, onStart turns continuous scanning on and
 * asks for the current state, and onDestroy unregisters and turns scanning off.
 */
package com.mivalia.move2.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ColorFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.csr.ixteno.SensorValue;
import com.squareup.otto.Subscribe;
import com.mivalia.move2.App;
import com.mivalia.move2.R;
import com.mivalia.move2.api.SensorModel;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.events.MeshRequestEvent;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerLockControlFragmentComponent;
import com.mivalia.move2.injector.modules.LockControlFragmentModule;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class LockControlFragment extends DaggerFragment {
  public static final String TAG = "LockControlFragment";
  /**
   * This field is static, so the value stored by newInstance is shared by every instance. Every
   * sensor request made here uses it.
   */
  private static int mDeviceId;
  private Context mContext;
  @Inject
  DeviceManager mDeviceManager;
  private View mRootView;
  private ImageButton doorStatusView;

  /**
   * True from the moment a lock or unlock request is sent until a door value, or a timeout or
   * error with the matching expected message, arrives. While it is true, further taps are ignored.
   */
  private boolean mWaitingResponse = false;
  /**
   * These detectors are built when the fragment object is constructed, before a context is
   * stored, so they use the default configuration.
   */
  private GestureDetector mUnlockGestureDetector = new GestureDetector(mContext, new SingleTapConfirm(false));
  private GestureDetector mLockGestureDetector = new GestureDetector(mContext, new SingleTapConfirm(true));
  private ColorFilter mUnlockColorFilter;
  private ColorFilter mLockColorFilter;
  private ImageView mLockView;
  private ImageView mUnlockView;
  /**
   * Holds the id returned by the last SensorModel get or set call; each new request overwrites it.
   */
  private int mRequestId;
  private WeakReference<Activity> mActivity;

  /**
   * The argument Bundle stays empty; the device id is kept only in the static field.
   */
  public static LockControlFragment newInstance(int deviceId) {
    LockControlFragment fragment = new LockControlFragment();
    mDeviceId = deviceId;
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * This overload stores the device id in a static field and the context in the fragment, rather
   * than in arguments.
   */
  public static LockControlFragment newInstance(int deviceId, Context context) {
    LockControlFragment fragment = new LockControlFragment();
    fragment.mContext = context;
    mDeviceId = deviceId;
    return fragment;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public View onCreateView(
          final LayoutInflater inflater,
          final ViewGroup container,
          final Bundle savedInstanceState
  ) {
    // The inflated view is cached, so a second onCreateView on the same instance returns the same
    // views, with their touch listeners already attached, instead of inflating again.
    if (mRootView == null) {
      mRootView = inflater.inflate(R.layout.lock_control_tab, container, false);
      mUnlockView = (ImageView) mRootView.findViewById(R.id.unlock);
      mLockView = (ImageView) mRootView.findViewById(R.id.lock);
      doorStatusView = (ImageButton) mRootView.findViewById(R.id.door_status);

      initUnlockView();
      initLockView();

    }
    return mRootView;

  }

  @SuppressLint("ClickableViewAccessibility")
  private void initLockView() {
    mLockView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The gesture detector sees every event first; when it reports the event handled, the
        // press highlight below is skipped.
        if (mLockGestureDetector.onTouchEvent(event)) {
          return true;
        }
        switch (event.getAction()) {
          // On press, the current filter is saved and the icon is tinted white; on release or
          // cancel, the saved filter is put back. Returning true for every action keeps this view
          // receiving the rest of the gesture.
          case MotionEvent.ACTION_DOWN:
            mLockColorFilter = mLockView.getColorFilter();
            mLockView.setColorFilter(getResources().getColor(R.color.white));
            return true;
          case MotionEvent.ACTION_CANCEL:
          case MotionEvent.ACTION_UP: {
            mLockView.setColorFilter(mLockColorFilter);
            return true;
          }
          default:
            return true;
        }

      }
    });
  }

  @SuppressLint("ClickableViewAccessibility")
  private void initUnlockView() {
    // Same press-highlight and tap handling as the lock icon, using the unlock detector and its
    // own saved filter.
    mUnlockView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (mUnlockGestureDetector.onTouchEvent(event)) {
          return true;
        }
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            mUnlockColorFilter = mUnlockView.getColorFilter();
            mUnlockView.setColorFilter(getResources().getColor(R.color.white));
            return true;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            mUnlockView.setColorFilter(mUnlockColorFilter);
            return true;
          default:
            return true;
        }

      }
    });
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregisters before posting, so this fragment receives no further events. It then posts the
    // same two flags as onStart, with the first set to false, undoing the scanning request made
    // there.
    App.bus.unregister(this);
    Bundle command = new Bundle();
    command.putBoolean(
            "DatagramOctets", false
    );
    command.putBoolean(
            "_ Command from wearable", false
    );
    App.bus.post(new MeshRequestEvent(
            MeshRequestEvent.RequestEvent
                    .SET_CONTINUOUS_SCANNING, command
    ));
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // This bus registration is paired with the unregister call in onDestroy.
    App.bus.register(this);
    try {
      // A host that is not an Activity fails the cast, and the exception is rethrown with the host
      // named in the message.
      mActivity = new WeakReference<Activity>((Activity) context);
      mContext = context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString() + " must be an Activity.");
    }
  }

  private void stopAnimations() {
    // Clearing animations has to run on the UI thread, so the work is posted through the host
    // activity.
    mActivity.get().runOnUiThread( new Runnable() {
      @Override
      public void run() {
        mLockView.clearAnimation();
        mUnlockView.clearAnimation();
      }
    });
  }

  /**
   * Synchronized, with the flag checked and set inside, so only one lock or unlock request is in
   * flight at a time; a tap while waiting does nothing. The chosen icon is grayed and blinks and
   * the other is turned off, until updateUI or the error branch of onEvent stops the blinking.
   */
  private synchronized void actionRequest(boolean lock) {
    if (!mWaitingResponse) {
      mWaitingResponse = true;
      if (lock) {
        mLockView.setColorFilter(getResources().getColor(R.color.tt_gray));
        mUnlockView.setColorFilter(getResources().getColor(R.color.icon_off));
        Animation blinkAnimation = AnimationUtils.loadAnimation(mContext, R.anim.blinking_animation);
        mLockView.startAnimation(blinkAnimation);
      } else {
        mUnlockView.setColorFilter(getResources().getColor(R.color.tt_gray));
        mLockView.setColorFilter(getResources().getColor(R.color.icon_off));
        Animation blinkAnimation = AnimationUtils.loadAnimation(mContext, R.anim.blinking_animation);
        mUnlockView.startAnimation(blinkAnimation);
      }
      sendCurrentValue(lock);
    }
  }

  /**
   * Maps the tap to a target door state: true becomes CLOSED_LOCKED and false becomes
   * CLOSED_UNLOCKED.
   */
  private void sendCurrentValue(boolean lock) {
    if (lock) {
      mRequestId = SensorModel.setValue(mDeviceId, SensorValue.externalDoor(SensorValue.DoorState.CLOSED_LOCKED), null, true);
    } else {
      mRequestId = SensorModel.setValue(mDeviceId, SensorValue.externalDoor(SensorValue.DoorState.CLOSED_UNLOCKED), null, true);
    }
  }


  /**
   * Asks for the device's current EXTERNAL_DOOR value; the answer comes back to onEvent as a
   * SENSOR_VALUE.
   */
  private void requestCurrentValue() {
    mRequestId = SensorModel.getValue(mDeviceId, SensorValue.SensorType.EXTERNAL_DOOR, null);
  }

  /**
   * Repaints on the UI thread. OPEN_UNLOCKED turns both icons off and shows a green status.
   * CLOSED_UNLOCKED highlights unlock and CLOSED_LOCKED highlights lock, both with a red status.
   * Any other state only stops the blinking.
   */
  private void updateUI(SensorValue.DoorState doorState) {
    mActivity.get().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        stopAnimations();
        if (doorState == SensorValue.DoorState.OPEN_UNLOCKED) {
          mLockView.setColorFilter(getResources().getColor(R.color.icon_off));
          mUnlockView.setColorFilter(getResources().getColor(R.color.icon_off));
          doorStatusView.setBackground(Utils.getDrawable(getContext(),R.drawable.green_round));
        } else if (doorState == SensorValue.DoorState.CLOSED_UNLOCKED) {
          mUnlockView.setColorFilter(getResources().getColor(R.color.tt_gray));
          mLockView.setColorFilter(getResources().getColor(R.color.icon_off));
          doorStatusView.setBackground(Utils.getDrawable(getContext(),R.drawable.red_round));

        } else if (doorState == SensorValue.DoorState.CLOSED_LOCKED) {
          mLockView.setColorFilter(getResources().getColor(R.color.tt_gray));
          mUnlockView.setColorFilter(getResources().getColor(R.color.icon_off));
          doorStatusView.setBackground(Utils.getDrawable(getContext(),R.drawable.red_round));
        }
      }
    });
  }

  @Override
  public void onStart() {
    super.onStart();
    Bundle command = new Bundle();
    // Runs on every start, so scanning is switched on again after the fragment returns to the
    // foreground, and the icons are refreshed from the device's current state.
    command.putBoolean("DatagramOctets", true);
    command.putBoolean("_ Command from wearable", false);
    App.bus.post(new MeshRequestEvent(MeshRequestEvent.RequestEvent.SET_CONTINUOUS_SCANNING, command));
    requestCurrentValue();
  }

  @Subscribe
  public void onEvent(MeshResponseEvent event) {
    switch (event.what) {
      case SENSOR_VALUE:
        SensorValue sensorValue = event.data.getParcelable("Value");
        // Only EXTERNAL_DOOR values are acted on. Each one clears the pending flag so taps are
        // accepted again, and its doorState entry drives the repaint.
        if (sensorValue != null && sensorValue.getType() == SensorValue.SensorType.EXTERNAL_DOOR) {
          mWaitingResponse = false;
          updateUI((SensorValue.DoorState) sensorValue.getValue().get("doorState"));
        }
        break;
      case TIMEOUT:
      case ERROR:
        // Only a timeout or error whose expected-message number is 217 is handled; any other
        // leaves the pending flag set.
        if (event.data.getInt("_EXPECTEDMESSAGE") == 217) {
          stopAnimations();
          mWaitingResponse = false;
          mActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              mLockView.setColorFilter(getResources().getColor(R.color.icon_off));
              mUnlockView.setColorFilter(getResources().getColor(R.color.icon_off));
            }
          });
          String error = getResources().getString(R.string.operation_timeout);
          Toast.makeText(mActivity.get(), error, Toast.LENGTH_LONG).show();
          Log.e(TAG, error);
        }
        break;
    }
  }

  private void deviceNotFound() {
    Toast.makeText(mActivity.get(), getString(R.string.device_not_found), Toast.LENGTH_SHORT).show();
    mActivity.get().finish();
  }

  @Override
  protected void initializeInjector(AppComponent appComponent) {
    // Builds the component with a module holding this fragment, then injects mDeviceManager.
    DaggerLockControlFragmentComponent
            .builder()
            .appComponent(appComponent)
            .lockControlFragmentModule(new LockControlFragmentModule(this))
            .build()
            .inject(this);
  }

  /**
   * Each instance is bound to one direction. A single tap confirmed as not part of a double tap
   * sends that direction to actionRequest, and returning true marks it handled.
   */
  private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {
    boolean isLock;

    public SingleTapConfirm(boolean isLock) {
      this.isLock = isLock;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
      actionRequest(isLock);
      return true;
    }
  }
}

/*
 * Runs the calibration step of a motor setup wizard: the user holds one of two arrow buttons to
 * drive the motor, can swap which direction each button drives, and must hold a button long enough
 * for a command to go out before Next works. Touch listeners set shared keep-going flags and start
 * a self-reposting runnable on one of two handlers. Each run of that runnable unlocks Next and,
 * while its flag is set, sends a calibrate command over the mesh. Releasing a button removes the
 * runnable and sends a burst of stop commands. Next saves the chosen direction and opens the third
 * step, while connection events from the bus show or dismiss a blocking lost-connection dialog.
 */
package com.mivalia.move2.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.csr.ixteno.DataModelApi;
import com.squareup.otto.Subscribe;
import com.mivalia.move2.App;
import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.devices.MoveDevice;
import com.mivalia.move2.data.model.devices.MoveDeviceConstants;
import com.mivalia.move2.events.MeshSystemEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerWizardMoveSecondFragmentComponent;
import com.mivalia.move2.injector.modules.WizardMoveSecondFragmentModule;
import com.mivalia.move2.ui.utils.material.DialogMaterial;

import javax.inject.Inject;

/**
 * Its fields belong to the fragment, not the view, so state such as the swap flag and the
 * interaction flags carries over when the view is rebuilt on return from the back stack.
 */
public class WizardMoveSecondFragment extends DaggerFragment {

	public static final String TAG = "WizardMoveSecondFragment";

	private ImageButton mRunClockwise;
	private ImageButton mRunCounterclockwise;
	private LinearLayout mButBack;
	private LinearLayout mButNext;
	private TextView mButNextTxt;
	private ImageView mButNextIcon;
	private CheckBox mSwitchDirection;
	private TextView mButInfoTxt;
	private ImageButton mButUp;
	private ImageButton mButDown;
	private ImageButton mButLeft;
	private ImageButton mButRight;
	private ImageView mFunctionIcon;

	/**
	 * Gates for the two run buttons: while one button is held the other's flag is false, so its
	 * touches are ignored until release.
	 */
	private boolean mButRunClockwiseActive = true;
	private boolean mButRunCounterclockwiseActive = true;
	/**
	 * Read by the repeating runnables: a runnable keeps reposting itself until its callbacks are
	 * removed, but it sends calibrate commands only while its flag is true.
	 */
	private boolean mKeepGoCounterclock = false;
	private boolean mKeepGoClock = false;
	/**
	 * True when the direction box is checked; it swaps which runnable each run button starts and
	 * is passed on to the third step.
	 */
	private boolean mTurnDirection = false;
	/**
	 * mInteraction unlocks Next; mSkip makes the Next highlight happen once and lets onResume
	 * reapply it to a rebuilt view.
	 */
	private boolean mInteraction = false;
	private boolean mSkip = false;

	/**
	 * mFunction is the motion mode taken from the arguments; mDirection is the value 1 or 2 saved
	 * on the device when Next is pressed.
	 */
	private int mFunction;
	private int mDirection;
	/**
	 * mDMDeviceID is the key for the DeviceManager lookup; mMeshDeviceID is the id that mesh
	 * commands are addressed to.
	 */
	private int mDMDeviceID;
	private int mMeshDeviceID;

	private Device mDevice;
	private AlertDialog mDialog;
	private MoveDevice mMove;
	private DialogMaterial mLostConnectionDialog;
	private DialogMaterial mQuitDialog;

	@Inject
	DBManager mDbManager;
	@Inject
	DeviceManager mDeviceManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wizard_move_second, container, false);

		// Keeps the display from sleeping while this step is shown and a button may be held for a
		// long time.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Requires arguments carrying unitID and function, and a device known to DeviceManager for
		// that id, because the mesh id is read from that device straight away.
		mDMDeviceID = getArguments().getInt("unitID");
		mFunction = getArguments().getInt("function");
		mDevice = mDeviceManager.getDeviceById(mDMDeviceID);
		mMeshDeviceID = mDevice.getDeviceID();

		mMove = MoveDevice.getInstance();

		mButBack = (LinearLayout) view.findViewById(R.id.b201xButBack);

		mButNext = (LinearLayout) view.findViewById(R.id.b201xButNext);
		mButNextTxt = (TextView) view.findViewById(R.id.b201xNextTxt);

		mButNextIcon = (ImageView) view.findViewById(R.id.b201xNextIcon);

		mFunctionIcon = (ImageView) view.findViewById(R.id.b201xInfoIcon);
		mButInfoTxt = (TextView) view.findViewById(R.id.b201xInfoTxt);

		mSwitchDirection = (CheckBox) view.findViewById(R.id.b201xSwitchDirection);

		mButUp = (ImageButton) view.findViewById(R.id.b201xButCalUp);
		mButDown = (ImageButton) view.findViewById(R.id.b201xButCalDown);
		mButLeft = (ImageButton) view.findViewById(R.id.b201xButCalLeft);
		mButRight = (ImageButton) view.findViewById(R.id.b201xButCalRight);

		// 1 matches the unchecked direction box. The box switches it between 1 and 2, and it is
		// stored on the device only when Next is pressed. A view rebuilt on return keeps the box
		// and the swap flag, so it follows the flag.
		mDirection = mTurnDirection ? 2 : 1;

		// Picks which pair of arrow buttons drives the motor and hides the other pair: horizontal
		// mode uses up/down, and every vertical mode uses left/right with its own icon. Tilt also
		// sets its own info text.
		switch (mFunction) {
			case MoveDeviceConstants.MOVE_HORIZONTAL://Up+down mode
				mButLeft.setVisibility(View.INVISIBLE);
				mButRight.setVisibility(View.INVISIBLE);
				mRunClockwise = mButUp;
				mRunCounterclockwise = mButDown;
				break;
			case MoveDeviceConstants.MOVE_VERTICAL_TILT://Tilt
				mButUp.setVisibility(View.INVISIBLE);
				mButDown.setVisibility(View.INVISIBLE);
				mRunClockwise = mButLeft;
				mRunCounterclockwise = mButRight;
				mFunctionIcon.setImageResource(R.drawable.tilt_left);
				mButInfoTxt.setText(getString(R.string.b201x_tilt_info_txt));
				break;
			case MoveDeviceConstants.MOVE_VERTICAL_CENTRE:
				mButUp.setVisibility(View.INVISIBLE);
				mButDown.setVisibility(View.INVISIBLE);
				mRunClockwise = mButLeft;
				mRunCounterclockwise = mButRight;
				mFunctionIcon.setImageResource(R.drawable.vertical_open_center_stack);
				break;
			case MoveDeviceConstants.MOVE_VERTICAL_SPLIT:
				mButUp.setVisibility(View.INVISIBLE);
				mButDown.setVisibility(View.INVISIBLE);
				mRunClockwise = mButLeft;
				mRunCounterclockwise = mButRight;
				mFunctionIcon.setImageResource(R.drawable.vertical_open_split_stack);
				break;
			case MoveDeviceConstants.MOVE_VERTICAL_LEFT:
				mButUp.setVisibility(View.INVISIBLE);
				mButDown.setVisibility(View.INVISIBLE);
				mRunClockwise = mButLeft;
				mRunCounterclockwise = mButRight;
				mFunctionIcon.setImageResource(R.drawable.vertical_open_left);
				break;
			case MoveDeviceConstants.MOVE_VERTICAL_RIGHT:
				mButUp.setVisibility(View.INVISIBLE);
				mButDown.setVisibility(View.INVISIBLE);
				mRunClockwise = mButLeft;
				mRunCounterclockwise = mButRight;
				mFunctionIcon.setImageResource(R.drawable.vertical_open_right);
				break;
		}

		// Sends the raw stop-turning byte about every 20 ms for 200 ms when the view is built, so
		// several stop commands go out before the user starts this step.
		new CountDownTimer(200, 20) {
			public void onTick(long millisUntilFinished) {
				byte[] hex = {MoveDeviceConstants.MOVE_CMD_STOP_TURNING};
				DataModelApi.sendData(mMeshDeviceID, hex, false);
			}

			public void onFinish() {

			}
		}.start();

		mButNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mInteraction becomes true only once a run button has been held for 200 ms, when
				// the first loop run calls setNextButtonState. Until then a toast asks for
				// interaction.
				if (mInteraction) {
					// The direction is saved before leaving. The swap flag travels in the bundle
					// so the third step knows the mapping, and addToBackStack lets Back return to
					// this fragment.
					mDevice.setDeviceDirection(mDirection);
					mDeviceManager.createOrUpdateDevice(mDevice, true);

					DaggerFragment move3 = new WizardMoveThirdFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("unitID", mDMDeviceID);
					bundle.putInt("function", mFunction);
					bundle.putBoolean("direction", mTurnDirection);
					move3.setArguments(bundle);
					getFragmentManager().beginTransaction().replace(R.id.moveContainer, move3).addToBackStack(null).commit();
				} else {
					Toast.makeText(getContext(), getString(R.string.forward_interaction_needed_info), Toast.LENGTH_SHORT).show();
				}
			}
		});

		mButBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back asks for confirmation first: Cancel does nothing, and OK pops the back
				// stack.
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(getString(R.string.back_warning));
				builder.setMessage(getString(R.string.back_warning_info));
				builder.setNeutralButton(R.string.dialog_action_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// mDialog is cleared so that a later Back press builds a fresh
								// dialog.
								if (mDialog != null) {
									mDialog.dismiss();
									mDialog = null;
								}
								getFragmentManager().popBackStack();
							}
						});
					}
				});

				mDialog = builder.create();
				mDialog.show();
			}
		});

		// With the box unchecked this button starts the counterclockwise loop, and with it checked
		// the clockwise loop. The other button mirrors this mapping.
		mRunClockwise.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (mButRunClockwiseActive) {
					if (mTurnDirection) {
						switch (motionEvent.getActionMasked()) {
							//user has cursor on button
							case MotionEvent.ACTION_DOWN:
								// Blocks the other button and clears the opposite flag so only one
								// loop sends commands. The first send comes 200 ms after the
								// press, so a short tap sends no calibrate command and does not
								// unlock Next.
								mButRunCounterclockwiseActive = false;
								mKeepGoCounterclock = false;
								mKeepGoClock = true;

								repeatedHandlerClockwise.postDelayed(newRunnableClockwise, 200);
								break;
							// CANCEL is handled like UP, so a touch that is cancelled still stops
							// the motor: the loop is removed and stop commands go out for 200 ms.
							case MotionEvent.ACTION_CANCEL:
							case MotionEvent.ACTION_UP:
								mButRunCounterclockwiseActive = true;
								mKeepGoClock = false;

								repeatedHandlerClockwise.removeCallbacks(newRunnableClockwise);// here you remove all the callbacks in the handler
								new CountDownTimer(200, 20) {
									public void onTick(long millisUntilFinished) {
										mMove.stopTurning(mMeshDeviceID);
									}

									public void onFinish() {

									}
								}.start();
								break;
						}//end switch
					} else {
						switch (motionEvent.getActionMasked()) {
							//user has cursor on button
							case MotionEvent.ACTION_DOWN:
								mButRunCounterclockwiseActive = false;
								mKeepGoClock = false;
								mKeepGoCounterclock = true;

								repeatedHandlerCounterclockwise.postDelayed(newRunnableCounterclockwise, 200);
								break;
							case MotionEvent.ACTION_CANCEL:
							case MotionEvent.ACTION_UP:
								mButRunCounterclockwiseActive = true;
								mKeepGoCounterclock = false;

								repeatedHandlerCounterclockwise.removeCallbacks(newRunnableCounterclockwise);// here you remove all the callbacks in the handler
								new CountDownTimer(200, 20) {
									public void onTick(long millisUntilFinished) {
										mMove.stopTurning(mMeshDeviceID);
									}

									public void onFinish() {

									}
								}.start();
								break;
						}//end switch
					}
				}//end if button clickable
				// Returning false leaves the event unconsumed, so the button's own touch handling
				// still runs.
				return false;
			}
		});

		mRunCounterclockwise.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				if (mButRunCounterclockwiseActive) {

					if (mTurnDirection) {
						switch (motionEvent.getActionMasked()) {
							//user has cursor on button
							case MotionEvent.ACTION_DOWN:
								mButRunClockwiseActive = false;
								mKeepGoClock = false;
								mKeepGoCounterclock = true;

								repeatedHandlerCounterclockwise.postDelayed(newRunnableCounterclockwise, 200);
								break;
							case MotionEvent.ACTION_CANCEL:
							case MotionEvent.ACTION_UP:
								mButRunClockwiseActive = true;
								mKeepGoCounterclock = false;

								repeatedHandlerCounterclockwise.removeCallbacks(newRunnableCounterclockwise);// here you remove all the callbacks in the handler
								new CountDownTimer(200, 20) {
									public void onTick(long millisUntilFinished) {
										mMove.stopTurning(mMeshDeviceID);
									}

									public void onFinish() {

									}
								}.start();
								break;
						}
					} else {
						switch (motionEvent.getActionMasked()) {
							//user has cursor on button
							case MotionEvent.ACTION_DOWN:
								mButRunClockwiseActive = false;
								mKeepGoCounterclock = false;
								mKeepGoClock = true;

								repeatedHandlerClockwise.postDelayed(newRunnableClockwise, 200);
								break;
							case MotionEvent.ACTION_CANCEL:
							case MotionEvent.ACTION_UP:
								mButRunClockwiseActive = true;
								mKeepGoClock = false;

								repeatedHandlerClockwise.removeCallbacks(newRunnableClockwise);// here you remove all the callbacks in the handler
								new CountDownTimer(200, 20) {
									public void onTick(long millisUntilFinished) {
										mMove.stopTurning(mMeshDeviceID);
									}

									public void onFinish() {

									}
								}.start();
								break;
						}//end switch
					}

				}//end if button clickable
				return false;
			}

		});

		// Sets mDirection and the swap flag from the box, then removes both loops and clears both
		// keep-going flags, so no command keeps running under the old mapping.
		mSwitchDirection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (((CheckBox) v).isChecked()) {
					mDirection = 2;
					mTurnDirection = true;

					repeatedHandlerCounterclockwise.removeCallbacks(newRunnableCounterclockwise);// here you remove all the callbacks in the handler
					repeatedHandlerClockwise.removeCallbacks(newRunnableClockwise);// here you remove all the callbacks in the handler
					mKeepGoCounterclock = false;
					mKeepGoClock = false;

				} else {
					mDirection = 1;
					mTurnDirection = false;

					repeatedHandlerCounterclockwise.removeCallbacks(newRunnableCounterclockwise);// here you remove all the callbacks in the handler
					repeatedHandlerClockwise.removeCallbacks(newRunnableClockwise);// here you remove all the callbacks in the handler
					mKeepGoCounterclock = false;
					mKeepGoClock = false;
				}
			}
		});

		// If the mesh channel is already down when the view is built, the blocking dialog is shown
		// at once instead of waiting for a bus event.
		if (!MeshLibraryManager.getInstance().isChannelReady()) {
			showLostConnectionDialog();

		}

		return view;

	}

	/**
	 * Posted to run 200 ms after a press, then reposts itself every 300 ms until removeCallbacks.
	 * For example, a button held for 1 s gives runs at 200, 500 and 800 ms, which is three
	 * calibrate commands. The repost happens before the flag check, so the loop keeps ticking even
	 * when its flag is false.
	 */
	Handler repeatedHandlerClockwise = new Handler();
	Runnable newRunnableClockwise = new Runnable() {
		@Override
		public void run() {
			setNextButtonState();
			repeatedHandlerClockwise.postDelayed(newRunnableClockwise, 300);

			if (mKeepGoClock) {
				mMove.calibrateOpen(mMeshDeviceID, true);
			}
		}
	};

	/**
	 * Same loop for the other direction; it sends calibrateOpen with false instead of true.
	 */
	Handler repeatedHandlerCounterclockwise = new Handler();
	Runnable newRunnableCounterclockwise = new Runnable() {
		@Override
		public void run() {
			setNextButtonState();
			repeatedHandlerCounterclockwise.postDelayed(newRunnableCounterclockwise, 300);

			if (mKeepGoCounterclock) {
				mMove.calibrateOpen(mMeshDeviceID, false);
			}
		}
	};

	/**
	 * Receives events only between onResume and onPause. CHANNEL_READY dismisses the
	 * lost-connection dialog on the UI thread, and CHANNEL_NOT_READY shows it.
	 */
	@Subscribe
	public void onEvent(MeshSystemEvent event) {
		switch (event.what) {
			case CHANNEL_READY:
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mLostConnectionDialog != null) {
							mLostConnectionDialog.dismiss();
							mLostConnectionDialog = null;
						}

					}
				});

				break;
			case CHANNEL_NOT_READY:
				showLostConnectionDialog();
				break;
		}
	}

	/**
	 * The null check keeps it to one dialog, so repeated not-ready events while it is open do
	 * nothing. The dialog cannot be cancelled or touched away, and its only button, Quit, replaces
	 * it with the quit dialog.
	 */
	private void showLostConnectionDialog() {
		if (mLostConnectionDialog == null) {
			mLostConnectionDialog = new DialogMaterial(getContext(), getString(R.string.lost_connection_bridge), null);
			TextView tv = new TextView(getContext());
			tv.setText(R.string.lost_connection_bridge_info);
			mLostConnectionDialog.setBodyView(tv);
			mLostConnectionDialog.setCancelable(false);
			mLostConnectionDialog.setShowProgress(true);
			mLostConnectionDialog.setCanceledOnTouchOutside(false);
			mLostConnectionDialog.addAcceptButton(getString(R.string.quit), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Dismissal is posted to the view so it runs after the current click handling
					// has finished.
					view.post(new Runnable() {
						@Override
						public void run() {

							mLostConnectionDialog.dismiss();
							mLostConnectionDialog = null;
							showQuitDialog();
						}
					});
				}
			});
			mLostConnectionDialog.show();

		}

	}

	/**
	 * Cancel returns to the lost-connection dialog while the channel is still not ready; Accept
	 * finishes the whole activity with RESULT_OK and an empty intent.
	 */
	private void showQuitDialog() {
		mQuitDialog = new DialogMaterial(getContext(), getString(R.string.quit_step_guide), getString(R.string.quit_step_guide_info));
		mQuitDialog.addCancelButton(getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view.post(new Runnable() {
					@Override
					public void run() {

						mQuitDialog.dismiss();
						mQuitDialog = null;
						if (!MeshLibraryManager.getInstance().isChannelReady()) {
							showLostConnectionDialog();
						}
					}
				});

			}
		});
		mQuitDialog.addAcceptButton(getString(R.string.accept), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view.post(new Runnable() {
					@Override
					public void run() {

						mQuitDialog.dismiss();
						mQuitDialog = null;
						getActivity().setResult(Activity.RESULT_OK, new Intent());
						getActivity().finish();
					}
				});

			}
		});
		mQuitDialog.show();


	}

	/**
	 * Runs on every loop tick but acts only the first time: it turns the Next label and icon
	 * orange and unlocks Next.
	 */
	private void setNextButtonState() {
		if (!mSkip) {
			mButNextTxt.setTextColor(getResources().getColor(R.color.tt_orange));
			mButNextIcon.setColorFilter(getResources().getColor(R.color.tt_orange));

			mInteraction = true;
			mSkip = true;
		}
	}

	@Override
	protected void initializeInjector(AppComponent appComponent) {
		DaggerWizardMoveSecondFragmentComponent.builder()
				.appComponent(appComponent)
				.wizardMoveSecondFragmentModule(new WizardMoveSecondFragmentModule(this))
				.build().inject(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// mSkip outlives a rebuilt view, so the orange Next styling is reapplied to the new views.
		if (mSkip) {
			mButNextTxt.setTextColor(getResources().getColor(R.color.tt_orange));
			mButNextIcon.setColorFilter(getResources().getColor(R.color.tt_orange));
		}

		App.bus.register(this);
	}

	@Override
	public void onPause() {
		// Removing both loops stops calibrate commands once the fragment leaves the foreground.
		// Unregistering matches the bus registration made in onResume.
		repeatedHandlerCounterclockwise.removeCallbacks(newRunnableCounterclockwise);
		repeatedHandlerClockwise.removeCallbacks(newRunnableClockwise);

		App.bus.unregister(this);

		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

/*
 * Progress dialog that sends the app database to one mesh device. The constructor injects its
 * managers, registers on the event bus, shows itself and calls shareDB. shareDB turns continuous
 * scanning on, starts a 10-second timer and sends the compressed JSON database to mDeviceID. A
 * DATA_SENT response stamps that device's controller with the current time and notifies the
 * listener. TIMEOUT or ERROR responses for the expected message, or the timer running out, show a
 * toast instead. Each of these outcomes ends in cancelScanning, which unregisters, stops the timer
 * and scanning, and dismisses the dialog.
 */
package com.mivalia.move2.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.mivalia.move2.App;
import com.mivalia.move2.R;
import com.mivalia.move2.api.DataModel;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Controller;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.events.MeshRequestEvent;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerShareDBDialogComponent;
import com.mivalia.move2.injector.modules.ShareDBDialogModule;
import com.mivalia.move2.ui.interfaces.ShareDBDialogInterface;
import com.mivalia.move2.ui.utils.material.DialogMaterial;
import com.mivalia.move2.utils.ZipUtils;

import java.util.Calendar;

import javax.inject.Inject;

public class ShareDBDialog extends DialogMaterial {
    private static final String TAG = ShareDBDialog.class.getSimpleName();
    @Inject
    DeviceManager mDeviceManager;
    @Inject
    DBManager mDBManager;
    private final int mDeviceID;
    private final Activity mActivity;

    /**
     * The timer runs 10000 ms with 1000 ms ticks; onTick is empty, so only the 10-second total has
     * an effect.
     */
    public static final int TIMEOUT = 10000;
    public static final int TIMEOUT_INTERVAL = 1000;
    private ShareDBDialogInterface mListener;

    private final Activity mContext;
    /**
     * A self reference that hideProgress clears. The TIMEOUT and ERROR branches check it, so a
     * late event after dismissal shows no toast.
     */
    private ShareDBDialog mShareDBDialog;

    public ShareDBDialog(ShareDBDialogInterface listener, Activity context, String title, String message, int deviceID) {
        super(context, title, null);
        mListener = listener;
        mActivity = context;
        mContext = context;
        mDeviceID = deviceID;
        mShareDBDialog = this;

        TextView textView = new TextView(getContext());
        textView.setText(message);
        textView.setTextColor(getContext().getResources().getColor(R.color.text_grey_dark));
        setBodyView(textView);
        App.get(mContext);
        // Injection has to come before shareDB below, which reads mDBManager.
        initializeInjector(App.getAppComponent());
        App.bus.register(this);
        setCancelable(false);
        setShowProgress(true);
        setCanceledOnTouchOutside(false);
        show();
        shareDB();
    }

    private void shareDB() {
        // A device ID of -1 skips scanning, the timer and the send.
        if(mDeviceID != -1) {
            startScanning();
            // The timer starts before the send, so if compression or sending throws, its onFinish
            // still tears the dialog down.
            countDownTimer.start();
            String data = mDBManager.getDataBaseAsJson();

            try {
                byte[] bytesCompressData = ZipUtils.compress(data);
                DataModel.sendData(mDeviceID, bytesCompressData, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        switch (event.what) {
            case DATA_SENT:
                Toast.makeText(getContext(), mActivity.getString(R.string.database_shared_correctly),
                        Toast.LENGTH_LONG).show();
                // The controller is saved with the new update time before onControllerUpdated
                // runs.
                Controller controller = mDBManager.getControllerWithDeviceId(mDeviceID);
                controller.setUpdateDate(Calendar.getInstance().getTimeInMillis());
                mDBManager.createOrUpdateController(controller);
                mListener.onControllerUpdated();
                cancelScanning();
                break;
            case TIMEOUT:
                // Only events whose _EXPECTEDMESSAGE is 212 are treated as answers to this share;
                // any other event leaves the dialog open.
                if(mShareDBDialog != null && event.data.getInt("_EXPECTEDMESSAGE") == 212) {
                    Toast.makeText(getContext(), mActivity.getString(R.string.timeout_while_sharing),
                            Toast.LENGTH_LONG).show();
                    cancelScanning();
                }
                break;
            case ERROR:
                if(mShareDBDialog != null && event.data.getInt("_EXPECTEDMESSAGE") == 212) {
                    Toast.makeText(getContext(), mActivity.getString(R.string.error_while_sharing),
                            Toast.LENGTH_LONG).show();
                    cancelScanning();
                }
                break;
            default:
                break;
        }
    }

    private void cancelScanning() {
        // Unregistering first stops further response events from reaching this dialog while it is
        // being closed.
        App.bus.unregister(this);
        cancelTimeout();
        stopScanning();
        hideProgress();
    }

    private void cancelTimeout() {
        countDownTimer.cancel();
    }

    private void hideProgress() {
        // Otto delivers events on the posting thread, so hiding and dismissing are moved to the UI
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mShareDBDialog) {
                    mShareDBDialog.hide();
                }
                dismiss();
                mShareDBDialog = null;
            }
        });
    }

    /**
     * start search device
     */
    private void startScanning() {
        Bundle bundle= new Bundle();
        bundle.putBoolean("_ Command from wearable", false);
        bundle.putBoolean("DatagramOctets", true);
        App.bus.post(new MeshRequestEvent(
                MeshRequestEvent.RequestEvent.SET_CONTINUOUS_SCANNING,bundle));
    }

    private void stopScanning() {
        Bundle bundle= new Bundle();
        bundle.putBoolean("_ Command from wearable", false);
        // Identical to startScanning except that DatagramOctets is false.
        bundle.putBoolean("DatagramOctets", false);
        App.bus.post(new MeshRequestEvent(
                MeshRequestEvent.RequestEvent.SET_CONTINUOUS_SCANNING,bundle));
    }

    /**
     * Initialized as a field, so it already exists when the constructor calls shareDB; onFinish
     * shows the importing-timeout toast.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(TIMEOUT, TIMEOUT_INTERVAL) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            Toast.makeText(getContext(), mActivity.getString(R.string.timeout_while_importing),
                    Toast.LENGTH_LONG).show();
            cancelScanning();
            cancelTimeout();
        }
    };

    /**
     * Builds a dialog component on top of the app component and injects mDeviceManager and
     * mDBManager into this instance.
     */
    protected void initializeInjector(AppComponent appComponent) {
        DaggerShareDBDialogComponent.builder()
                .appComponent(appComponent)
                .shareDBDialogModule(new ShareDBDialogModule(this))
                .build()
                .inject(this);
    }
}

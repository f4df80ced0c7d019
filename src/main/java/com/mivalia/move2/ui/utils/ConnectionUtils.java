package com.mivalia.move2.ui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivalia.move2.App;

public class ConnectionUtils {
    public static final int TYPE_WIFI = ConnectivityManager.TYPE_WIFI;

    /**
     * The ConnectivityManager type of the active connection, or -1 with none.
     */
    public static int getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /**
     * Sends handler one message whose data holds, under "internet_available", whether the phone
     * has a connected network (Android's connectivity state, reached through the application).
     */
    public static void isInternetAvailable(final Handler handler) {
        Bundle data = new Bundle();
        data.putBoolean("internet_available", getConnectionType(App.getAppComponent().getApplication()) != -1);
        Message message = handler.obtainMessage();
        message.setData(data);
        handler.sendMessage(message);
    }
}

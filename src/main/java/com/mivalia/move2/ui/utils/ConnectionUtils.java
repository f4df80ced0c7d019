package com.mivalia.move2.ui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.net.InetSocketAddress;
import java.net.Socket;

public class ConnectionUtils {
    public static final int TYPE_WIFI = ConnectivityManager.TYPE_WIFI;
    private static final String INTERNET_HOST = "www.google.com";
    private static final int INTERNET_TIMEOUT_MS = 1500;

    /**
     * The ConnectivityManager type of the active connection, or -1 with none.
     */
    public static int getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /**
     * Tries to reach a web host on a worker thread, then sends handler one message whose data
     * holds the result under "internet_available". A failed lookup or connection answers false.
     */
    public static void isInternetAvailable(final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean available;
                try {
                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(INTERNET_HOST, 80), INTERNET_TIMEOUT_MS);
                    socket.close();
                    available = true;
                } catch (Exception e) {
                    available = false;
                }
                Bundle data = new Bundle();
                data.putBoolean("internet_available", available);
                Message message = handler.obtainMessage();
                message.setData(data);
                handler.sendMessage(message);
            }
        }).start();
    }
}

/*
 * Defines five public string constants that serve as message keys, for favourites, Bluetooth
 * connection changes, temperature status and app closing.
 */
package com.mivalia.move2.wear;

public class MessageSender {

    public static String KEY_FAV = "FAV";
    public static String KEY_BT_CONNECTED = "BLUETOOTH_CONNECTED";
    public static String KEY_BT_DISCONNECTED = "BLUETOOTH_DISCONNECTED";
    public static String KEY_TEMPERATURE_STATUS = "TEMPERATURE_STATUS";
    public static String KEY_APP_CLOSED = "APP_CLOSED";
}

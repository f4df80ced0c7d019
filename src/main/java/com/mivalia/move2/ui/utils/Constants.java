package com.mivalia.move2.ui.utils;

public final class Constants {

    /**
     * The first mesh address after the group range. Device names end in (deviceId - MIN_DEVICE_ID),
     * so the first device, 0x8001, is numbered 1.
     */
    public static final int MIN_DEVICE_ID = 0x8000;

    private Constants() {}
}

package com.mivalia.move2.ui.utils;

import android.graphics.Color;

/**
 * Names a light colour by its hue; brightness is shown apart, so it does not change the name.
 * "Black" is also the value of R.string.black, which callers compare the name with.
 */
public class ColorUtils {
    private static final float[] HUE_LIMITS = {15, 45, 70, 160, 200, 255, 285, 330, 345, 360};
    private static final String[] HUE_NAMES =
            {"Red", "Orange", "Yellow", "Green", "Cyan", "Blue", "Purple", "Magenta", "Pink", "Red"};

    /**
     * 0 (no colour set, or all channels off) is "Black"; an unsaturated colour is "White".
     */
    public static String getColorNameFromHex(int rgb) {
        float[] hsv = new float[3];
        Color.RGBToHSV(Color.red(rgb), Color.green(rgb), Color.blue(rgb), hsv);
        if (hsv[2] == 0) {
            return "Black";
        }
        if (hsv[1] < 0.2f) {
            return "White";
        }
        int i = 0;
        while (hsv[0] >= HUE_LIMITS[i]) {
            i++;
        }
        return HUE_NAMES[i];
    }
}

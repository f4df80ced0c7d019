package com.mivalia.move2.ui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;

import com.mivalia.move2.App;
import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.events.MeshSystemEvent;

public final class Utils {

    private static final String PREF_LATEST_PLACE_ID_USED = "PREF_LATEST_PLACE_ID_USED";
    private static final int SECTION_MANAGE_PLACES = 100;

    public static double convertKelvinToCelsius(float kelvin) {
        return kelvin - 273.15;
    }

    /**
     * Null when the id names no drawable.
     */
    public static Drawable getDrawable(Context context, int resId) {
        try {
            return ContextCompat.getDrawable(context, resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * The place the app shows; Constants.INVALID_VALUE before any place was chosen.
     */
    public static int getLatestPlaceIdUsed(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(PREF_LATEST_PLACE_ID_USED, Constants.INVALID_VALUE);
    }

    /**
     * Stores the place and, when it is another one, posts PLACE_CHANGED so the screens reload it
     * and the network settings are applied.
     */
    public static void setLatestPlaceIdUsed(Context context, int placeId) {
        if (placeId == getLatestPlaceIdUsed(context)) return;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(PREF_LATEST_PLACE_ID_USED, placeId).apply();
        App.bus.post(new MeshSystemEvent(MeshSystemEvent.SystemEvent.PLACE_CHANGED));
    }

    /**
     * Titles of the drawer sections, in R.array.nav_drawer_items order; 100 is the places screen.
     */
    public static String getSectionTitle(Context context, int number) {
        String[] titles = context.getResources().getStringArray(R.array.nav_drawer_items);
        if (number == SECTION_MANAGE_PLACES) return context.getString(R.string.my_places);
        return number >= 0 && number < titles.length ? titles[number] : context.getString(R.string.app_name);
    }

    private Utils() {}
}

package com.mivalia.move2.ui.utils;

import android.content.Context;

/**
 * Divider lines between list rows: the support library's decoration (orientation 1 = vertical).
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}

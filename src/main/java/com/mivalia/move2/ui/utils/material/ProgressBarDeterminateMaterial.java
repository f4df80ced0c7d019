/*
 * A ProgressBar whose default style is the platform horizontal style, which draws a determinate
 * bar rather than a spinner.
 */
package com.mivalia.move2.ui.utils.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar going from 0 to 100.
 */
public class ProgressBarDeterminateMaterial extends ProgressBar {

    public ProgressBarDeterminateMaterial(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}

/*
 * A Button whose default style is the platform's borderless button style; both constructors get
 * that style because the one-argument form delegates with null attributes.
 */
package com.mivalia.move2.ui.utils.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A flat (borderless) text button.
 */
public class ButtonFlatMaterial extends Button {

    public ButtonFlatMaterial(Context context) {
        this(context, null);
    }

    public ButtonFlatMaterial(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.borderlessButtonStyle);
    }
}

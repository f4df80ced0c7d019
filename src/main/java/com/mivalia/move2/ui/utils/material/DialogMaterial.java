/*
 * Builds a dialog's whole view tree in code. The constructor stacks a title, an optional message,
 * a body frame, a hidden spinner and a right-aligned button row in a vertical layout. Callers then
 * fill the body with setBodyView, add buttons, and toggle the spinner while work runs. The cancel
 * button's click goes through a field, so its listener can be set or replaced at any time.
 */
package com.mivalia.move2.ui.utils.material;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog with a title, an optional message, a body view, an optional spinning progress and
 * accept / cancel buttons. The buttons only call their listeners; the callers dismiss.
 */
public class DialogMaterial extends Dialog {
    /**
     * Holds at most one view, because setBodyView clears it before adding.
     */
    private final FrameLayout mBody;
    private final ProgressBar mProgress;
    private final LinearLayout mButtons;
    private ButtonFlatMaterial mButtonCancel;
    /**
     * Read at click time by the cancel button's wrapper listener; while it is null, a click does
     * nothing.
     */
    private View.OnClickListener mOnCancelButtonClickListener;

    public DialogMaterial(Context context, String title, String message) {
        super(context);
        // Must run before setContentView, because the platform rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog's own context carries the dialog theme, so the views built below take its
        // styling rather than the caller's.
        context = getContext();
        // This is 24 dp in pixels; at density 2 it is 48 px, which gives a 16 px bottom padding
        // and a 24 px gap under the title.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 3);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(0, 0, 0, padding / 2);
        root.addView(titleView);
        if (message != null) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            root.addView(messageView);
        }
        mBody = new FrameLayout(context);
        root.addView(mBody);
        mProgress = new ProgressBar(context);
        // Starts hidden; setShowProgress(true) shows it between the body and the buttons.
        mProgress.setVisibility(View.GONE);
        root.addView(mProgress);
        mButtons = new LinearLayout(context);
        mButtons.setGravity(Gravity.END);
        // The row is full width, so END gravity places the buttons at the right edge.
        root.addView(mButtons, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(root);
    }

    /**
     * Replaces the previous body view, if any.
     */
    public void setBodyView(View view) {
        mBody.removeAllViews();
        mBody.addView(view);
    }

    public void setShowProgress(boolean show) {
        mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void addAcceptButton(String text, View.OnClickListener listener) {
        mButtons.addView(newButton(text, listener));
    }

    /**
     * The button calls the listener set last, whether it was set before or after the button was
     * added.
     */
    public void addCancelButton(String text) {
        mButtonCancel = newButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCancelButtonClickListener != null) {
                    mOnCancelButtonClickListener.onClick(v);
                }
            }
        });
        // Index 0 puts cancel before (left of) any accept buttons, whichever was added first.
        mButtons.addView(mButtonCancel, 0);
    }

    public void addCancelButton(String text, View.OnClickListener listener) {
        // Stored before the button is built; the order does not matter, because the wrapper reads
        // the field on each click.
        mOnCancelButtonClickListener = listener;
        addCancelButton(text);
    }

    public void setOnCancelButtonClickListener(View.OnClickListener listener) {
        mOnCancelButtonClickListener = listener;
    }

    /**
     * Null until a cancel button is added.
     */
    public ButtonFlatMaterial getButtonCancel() {
        return mButtonCancel;
    }

    private ButtonFlatMaterial newButton(String text, View.OnClickListener listener) {
        ButtonFlatMaterial button = new ButtonFlatMaterial(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }
}

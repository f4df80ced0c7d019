package com.mivalia.move2.ui.utils.material;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogMaterialTest {

    /** GatewayDialog sets the listener before its caller adds the button, NewControllerActivity after. */
    @Test
    public void cancelListenerWorksSetBeforeOrAfterTheButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] clicks = new int[1];
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        };
        DialogMaterial before = new DialogMaterial(activity, "title", null);
        before.setOnCancelButtonClickListener(listener);
        before.addCancelButton("Cancel");
        DialogMaterial after = new DialogMaterial(activity, "title", null);
        after.addCancelButton("Cancel");
        after.setOnCancelButtonClickListener(listener);

        before.show();
        after.show();
        before.getButtonCancel().performClick();
        after.getButtonCancel().performClick();
        assertEquals(2, clicks[0]);
    }
}

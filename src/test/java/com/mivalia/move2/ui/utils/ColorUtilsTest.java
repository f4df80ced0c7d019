package com.mivalia.move2.ui.utils;

import static org.junit.Assert.assertEquals;

import com.mivalia.move2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest {

    /** DeviceAdapter and EditEventActivity show "no colour" when the name equals R.string.black. */
    @Test
    public void unsetColourIsNamedAsTheBlackString() {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.black), ColorUtils.getColorNameFromHex(0));
    }
}

/*
 * Checks that a data stream timeout ends a waiting MoveDevice request only when its message
 * matches the one that request expects. A name request for 0x8001 is left waiting with a callback
 * that records each payload; a timeout carrying 0xCC leaves it waiting, and one carrying 0xD4 ends
 * it with a single null payload.
 */
package com.mivalia.move2.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.data.model.devices.MoveDevice;
import com.mivalia.move2.data.model.listeners.LogLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoveDeviceTest {

    /** The screens forward every TIMEOUT with its expected message; 0xD4 is the data stream's. */
    @Test
    public void streamTimeoutEndsTheWaitingRequestWithNoPayload() {
        // The mesh library is set up before MoveDevice is used and shut down at the end of the
        // test.
        MeshLibraryManager.initInstance(RuntimeEnvironment.getApplication(), MeshLibraryManager.MeshChannel.BLUETOOTH,
                LogLevel.NONE);
        final List<byte[]> replies = new ArrayList<>();
        MoveDevice.getInstance().getDeviceName(0x8001, new MoveDevice.moveResponseCallback() {
            @Override
            public void onMoveResponse(int groupID, byte[] payload) {
                replies.add(payload);
            }
        });

        // A timeout for another message must not reach the callback.
        MoveDevice.getInstance().handleStreamDataTimeout(0x8001, 0xCC);
        assertTrue(replies.isEmpty());
        MoveDevice.getInstance().handleStreamDataTimeout(0x8001, 0xD4);
        // Exactly one reply, and its payload is null because no data arrived.
        assertEquals(1, replies.size());
        assertNull(replies.get(0));
        MeshLibraryManager.getInstance().onDestroy();
    }
}

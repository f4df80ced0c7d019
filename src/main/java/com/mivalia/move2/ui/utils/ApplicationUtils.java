/*
 * Holds static, stateless helpers: 16-bit little-endian packing of int arrays and its inverse, and
 * pixel-to-dp conversion. As a round trip, [0x8001, 2] packs to 01 80 02 00 and unpacks to the
 * same values.
 */
package com.mivalia.move2.ui.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ApplicationUtils {

    /**
     * Inverse of intArrayToByteArray: each value is two bytes, little endian (mesh ids are 16
     * bit). A null array gives an empty one.
     */
    public static int[] byteArrayToIntArray(byte[] bytes) {
        if (bytes == null) return new int[0];
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // An odd byte count drops its last byte, so 5 bytes give 2 values.
        int[] values = new int[bytes.length / 2];
        for (int i = 0; i < values.length; i++) {
            // Masking reads the short as unsigned, so bytes FF FF give 65535, not -1, and ids from
            // 0x8000 up stay positive.
            values[i] = buffer.getShort() & 0xFFFF;
        }
        return values;
    }

    public static byte[] intArrayToByteArray(int[] values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int value : values) {
            // The cast keeps only the low 16 bits, so 0x18001 is written as 01 80 and reads back
            // as 0x8001.
            buffer.putShort((short) value);
        }
        return buffer.array();
    }

    public static float convertPixelsToDp(float px, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Divides by densityDpi over 160 (DENSITY_DEFAULT); on a 480 dpi screen the factor is 3,
        // so 90 px give 30 dp.
        return px / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    private ApplicationUtils() {}
}

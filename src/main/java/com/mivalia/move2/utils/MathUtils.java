package com.mivalia.move2.utils;

import java.util.ArrayList;
import java.util.List;

public final class MathUtils {

    /**
     * Positions of the set bits in ascending order, bit 0 = Monday (the inverse of
     * MoveDevice.calcRecurringDaysBitMap). For example 0x15 gives [0, 2, 4].
     */
    public static List<Integer> bitPositions(int bits) {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < Integer.SIZE; i++) {
            if ((bits & (1 << i)) != 0) positions.add(i);
        }
        return positions;
    }

    private MathUtils() {}
}

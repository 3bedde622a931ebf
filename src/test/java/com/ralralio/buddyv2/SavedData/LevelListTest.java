/*
 * Checks the level and remaining experience that LevelList reports at the first and last
 * experience of several levels, up to level 100.
 */
package com.ralralio.buddyv2.SavedData;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelListTest {

    @Test
    public void levelAndExpToNextAtBoundaries() {
        // Each row is experience, expected level, and experience left to the next level; for
        // example, 4 is level 1 with 1 left, while 5 is level 2 with 15 left.
        int[][] expLevelToNext = {{0, 1, 5}, {4, 1, 1}, {5, 2, 15}, {19, 2, 1}, {20, 3, 27},
                {7579050, 98, 1}, {7579051, 99, 313707}, {7892757, 99, 1}, {7892758, 100, 0}};
        for (int[] c : expLevelToNext) {
            assertEquals("level at " + c[0], c[1], LevelList.getLevel(c[0]));
            assertEquals("to next at " + c[0], c[2], LevelList.ExpToNextLevel(c[0]));
        }
    }
}

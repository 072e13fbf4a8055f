/*
 * Checks that Pe256Index counts values into levels, skips -1 and 256, lists used levels, gives
 * their share of all levels and empties on clear.
 */
package org.nutz.peep;

import static org.junit.Assert.*;

import org.junit.Test;

public class Pe256IndexTest {

    @Test
    public void countLevels() {
        Pe256Index idx = new Pe256Index(8);
        for (int v : new int[]{100, 101, 200, -1, 256})
            idx.add(v);
        // The expected levels fit 32 values a level: 100 and 101 in 3, 200 in 6.
        assertArrayEquals(new int[]{3, 6}, idx.getArray());
        assertEquals(2, idx.getNumber(100));
        assertEquals(2, idx.count());
        assertEquals(0.25f, idx.countRate(), 0f);
        assertEquals("8 levels has 2 items:\n"
                     + "  0 #03(  3) :    2 times\n"
                     + "  1 #06(  6) :    1 times\n", idx.toString());
        idx.clear();
        assertEquals(0, idx.count());
    }
}

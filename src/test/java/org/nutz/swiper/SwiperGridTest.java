package org.nutz.swiper;

import static org.junit.Assert.*;

import org.junit.Test;

public class SwiperGridTest {

    private static SwiperGrid grid(int... pixels) {
        // nX is the last node index, so 6 pixels give nX 5 and a single row with nY 0.
        SwiperGrid g = SwiperGrid.create(pixels.length - 1, 0);
        for (int x = 0; x < pixels.length; x++)
            g.pixels[0][x] = Sw.px(pixels[x]);
        return g;
    }

    @Test
    public void rank() {
        SwiperGrid g = grid(0x000000, 0xFFFFFF, 0x102030, 0xFFFFFF, 0x000000, 0x808080);
        assertEquals(1f, g.rank(grid(0x000000, 0xFFFFFF, 0x102030, 0xFFFFFF, 0x000000, 0x808080)), 0f);
        // the same shift of every node keeps the rank at 1, unequal differences lower it
        assertEquals(1f, g.rank(grid(0x010101, 0xFEFEFE, 0x112131, 0xFEFEFE, 0x010101, 0x818181)), 1e-6f);
        // Swapping the first two nodes drops the rank below 0.8.
        assertTrue(g.rank(grid(0xFFFFFF, 0x000000, 0x102030, 0xFFFFFF, 0x000000, 0x808080)) < 0.8f);
        // 5 columns need 1 usable one; with none the rank is 0
        assertEquals(0f, g.rank(grid(-1, -1, -1, -1, -1, -1)), 0f);
        assertEquals(1f, g.rank(grid(-1, -1, -1, -1, -1, 0x808080)), 0f);
    }
}

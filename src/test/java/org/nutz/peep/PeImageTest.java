/*
 * Exercises PeImage on tiny hand-built images: Pe's pixel filters, window copies with and without
 * moving back inside the source, zooming by window averages, differences, averages, cloning and
 * finding rectangles of set pixels. Data arrays are row-major, index y * width + x.
 */
package org.nutz.peep;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PeImageTest {

    /**
     * The values become the data array itself; nothing checks that there are w times h of them.
     */
    private static PeImage of(int w, int h, int... data) {
        PeImage pi = new PeImage(w, h);
        pi.data = data;
        return pi;
    }

    /**
     * Width comes from the first row; '#' is 1, any other character 0.
     */
    private static PeImage shape(String... rows) {
        PeImage pi = new PeImage(rows[0].length(), rows.length);
        for (int y = 0; y < rows.length; y++)
            for (int x = 0; x < pi.width; x++)
                pi.data[y * pi.width + x] = rows[y].charAt(x) == '#' ? 1 : 0;
        return pi;
    }

    /**
     * Works on a copy and drops the alpha byte that pixels read from a BufferedImage carry.
     */
    private static int[] rgb(int[] data) {
        int[] re = data.clone();
        for (int i = 0; i < re.length; i++)
            re[i] &= 0xFFFFFF;
        return re;
    }

    private static int[] grays(int... v) {
        for (int i = 0; i < v.length; i++)
            v[i] *= 0x010101;
        return v;
    }

    @Test
    public void filters() {
        assertArrayEquals(new int[]{76, 150, 28},
                          of(3, 1, 0xFF0000, 0x00FF00, 0x0000FF).each(Pe.FLT_RGB_TO_GRAY_VAL).data);
        // The gray value fills all three channels, 76 being 0x4C.
        assertArrayEquals(new int[]{0x4C4C4C, 0x969696, 0x1C1C1C},
                          of(3, 1, 0xFF0000, 0x00FF00, 0x0000FF).each(Pe.FLT_RGB_TO_GRAY).data);
        assertArrayEquals(new int[]{0x4C4C4C, 300}, of(2, 1, 76, 300).each(Pe.FLT_GRAY_TO_RGB).data);
        assertArrayEquals(new int[]{0x120000, 0x003400, 0x000056},
                          new int[]{Pe.FLT_CHANNEL_R.filter(0x123456),
                                    Pe.FLT_CHANNEL_G.filter(0x123456),
                                    Pe.FLT_CHANNEL_B.filter(0x123456)});
        // Only the blue bytes count: 0x56 minus 0x01 is 0x55.
        assertArrayEquals(new int[]{0x55}, of(1, 1, 0x123456).diff(of(1, 1, 1), Pe.FLT_CHANNEL_B).data);
    }

    @Test
    public void operations() {
        // A 4x4 gray image whose channels are 10 * y + x
        BufferedImage im = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 4; y++)
            for (int x = 0; x < 4; x++)
                im.setRGB(x, y, 0x010101 * (10 * y + x));
        PeImage src = new PeImage(4, 4).fillBy(im, 0, 0);

        assertArrayEquals(grays(11, 12, 21, 22), rgb(new PeImage(2, 2).fillBy(im, 1, 1).data));
        // Only pixel (3,3), value 33, is inside the image; the cells past its edge keep the 7
        // filled first.
        assertArrayEquals(new int[]{33 * 0x010101, 7, 7, 7}, rgb(new PeImage(2, 2).fillBy(7).fillBy(im, 3, 3).data));
        // With true the window at (3,3) is moved back to (2,2); with false the cells past the edge
        // stay zero.
        assertArrayEquals(grays(22, 23, 32, 33), rgb(new PeImage(2, 2).fillBy(src, 3, 3, true).data));
        assertArrayEquals(grays(33, 0, 0, 0), rgb(new PeImage(2, 2).fillBy(src, 3, 3, false).data));
        assertArrayEquals(grays(0, 0, 0, 1), new PeImage(2, 2).fillBy(1, 1, 1, 1, grays(1), 1, 1, 0, 0, false).data);
        // averages of the 2x2 windows, and of 3x3 windows moved back inside the source
        assertArrayEquals(grays(5, 7, 25, 27), new PeImage(2, 2).zoomBy(im, 0, 0, 2, 2).data);
        // Averages drop fractions, so 0, 1, 10 and 11 give 5; here the last 3x3 window covers 1 to
        // 3 on each axis and averages 22.
        assertArrayEquals(grays(11, 12, 21, 22), new PeImage(2, 2).zoomBy(src, 0, 0, 3, 3).data);
        // only the part after the offset is zoomed
        assertArrayEquals(grays(22, 23, 32, 33), rgb(new PeImage(2, 2).zoomBy(im, 2, 2, 1, 1).data));
        assertArrayEquals(grays(11, 12, 21, 22), rgb(new PeImage(2, 2).zoomBy(src, 1, 1, 1, 1).data));
        // windows anchored at each pixel read the pixels smoothed before them
        assertArrayEquals(new int[]{5, 15, 25, 27}, of(4, 1, 0, 10, 20, 30).smooth(2, 1).data);
        // With no filter the difference keeps its sign: 1 minus 0x100 is -255.
        assertArrayEquals(new int[]{-255}, of(1, 1, 1).diff(of(1, 1, 0x100), null).data);
        assertArrayEquals(new int[]{1, 0, 0, 0, 0, 0, 0, 0, 0},
                          of(3, 3, 1, 0, 0, 0, 1, 0, 0, 0, 0).clearNoise(1, 0).data);
        assertEquals(0xFF123456, of(1, 1, 0xFF123456).getAverage());
        assertEquals(0x7F0000, of(2, 1, 0xFF0000, 0).getAverage());
        assertArrayEquals(src.data, src.toImage().getRGB(0, 0, 4, 4, null, 0, 4));
        // Filling the clone leaves src.data[5], pixel (1,1) with value 11 and alpha 0xFF,
        // unchanged.
        PeImage copy = src.clone().fillBy(0);
        assertEquals(0xFF0B0B0B, src.data[5]);
        assertEquals(0, copy.data[5]);
    }

    @Test(expected = RuntimeException.class)
    public void diffOfUnmatchedSizesThrows() {
        new PeImage(2, 2).diff(new PeImage(2, 3), null);
    }

    @Test
    public void findRects() {
        PeImage pi = new PeImage(40, 30);
        for (int y = 0; y < 10; y++)
            for (int x = 0; x < 10; x++) {
                pi.data[y * 40 + x] = 1;
                pi.data[(y + 15) * 40 + x + 20] = 1;
            }
        List<String> rects = new ArrayList<String>();
        for (PeRect re : pi.findRects())
            rects.add(re.toString());
        // The top-left block comes first; BR is left plus width and top plus height.
        assertEquals("LTWH{0,0,10,10}BR{10,10}", rects.get(0));
        assertTrue(rects.toString(), rects.contains("LTWH{20,15,10,10}BR{30,25}"));
        // beside the top point, a nearer column that starts lower than the one past it
        String[] left = {".....#..", ".....#..", "...#....", "........", "........", "....#...", "....#...", "........"};
        String[] right = {"..#.....", "..#.....", "....#...", "........", "........", "...#....", "...#....", "........"};
        // The first rect spans every marked cell, x 3 to 5 and y 0 to 6, across the blank rows 3
        // and 4; the mirror gives x 2 to 4.
        assertEquals("LTWH{3,0,3,7}BR{6,7}", shape(left).findRects().get(0).toString());
        assertEquals("LTWH{2,0,3,7}BR{5,7}", shape(right).findRects().get(0).toString());
    }
}

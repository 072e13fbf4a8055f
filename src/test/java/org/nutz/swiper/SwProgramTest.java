/*
 * Runs the Sw_Test programs on generated x25 frames and checks the images they write, including a
 * tracker whose box leaves the frame.
 */
package org.nutz.swiper;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The programs in Sw_Test, on frames where the box of x25 moves 4 pixels a frame.
 */
public class SwProgramTest extends TestFrames {

    private static final SwRect RECT = new SwRect(789, 269, 219, 358);

    @Test
    public void traceFramesInFolder() throws Exception {
        make("x25", 1464, 1467, RECT, 4);
        Sw_Test.__trace_frames_in_folder("x25", 1464, 1467);
        // Three frames after 1464 the box has moved 3 times 4 = 12 pixels left; y 450 lies inside
        // its rows.
        assertTraced("x25", 1467, 789, 789 - 12, 450);
    }

    @Test
    public void traceObjInTwoFrames() throws Exception {
        make("x25", 1464, 1467, RECT, 4);
        Sw_Test.__trace_obj_in_two_frames("x25", 1464, 1467);
        assertTraced("x25", 1467, 789, 789 - 12, 450);
    }

    @Test
    public void showGrid() throws Exception {
        make("x25", 1464, 1464, RECT, 0);
        Sw_Test.__show_grid("x25", 1464, RECT);
        // 13 and 22 steps of 16 reach 208 and 352, inside the rect's 219 by 358.
        assertNodePoints("x25", 1464, RECT, 13, 22);
    }

    @Test
    public void testSplit() throws Exception {
        make("x25", 1464, 1464, RECT, 0);
        Sw_Test.__test_split("x25", 1464);
        BufferedImage in = read("x25", "frames", "1464.png");
        BufferedImage s = read("_t", "", "x25_1464_s.png");
        BufferedImage out = read("_t", "", "x25_1464_out.png");
        // 65 by 43 nodes match one every 20 pixels across 1280 by 840, both ends counted.
        assertEquals(65, s.getWidth());
        assertEquals(43, s.getHeight());
        // a plain node is the background's gray, a box node the gray of a 20x20 window's average
        assertEquals(0x1C1C1C, s.getRGB(0, 0) & 0xFFFFFF);
        int boxGray = s.getRGB(40, 20) & 0xFF;
        // Node (40,20) sits near pixel (800,400) inside the box, whose black and white texture
        // averages between the extremes.
        assertTrue(boxGray > 64 && boxGray < 192);
        // column 10 is plain, column 45 lies in the box
        assertNotEquals(in.getRGB(210, 400), out.getRGB(210, 400));
        assertEquals(in.getRGB(910, 400), out.getRGB(910, 400));
    }

    @Test
    public void trackerOfAnObjectThatLeftIsGone() throws Exception {
        // A shift of 2000 puts the box wholly off the frame in 1465.
        make("x25", 1464, 1465, RECT, 2000);
        SwiperGrid grid = SwiperGrid.create(32, 32).setRectForN(RECT);
        new SwFrame(frame("x25", 1464)).fill(grid);
        SwTracert tra = new SwTracert();
        tra.setGrid(grid);
        tra.trace(new SwFrame(frame("x25", 1464)));
        assertFalse(tra.isGone());
        tra.trace(new SwFrame(frame("x25", 1465)));
        assertTrue(tra.isGone());
    }
}

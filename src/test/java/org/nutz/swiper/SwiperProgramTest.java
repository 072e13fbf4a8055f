/*
 * Runs the SwiperTest programs on generated demo_0 frames and checks what they write, plus a
 * SwiperTracert that loses its box.
 */
package org.nutz.swiper;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The first version's programs in SwiperTest, on frames where the box of demo_0 moves 3 pixels a
 * frame.
 */
public class SwiperProgramTest extends TestFrames {

    private static final SwRect RECT = new SwRect(843, 325, 295, 301);

    @Test
    public void traceFramesInFolder() throws Exception {
        make("demo_0", 71, 74, RECT, 3);
        SwiperTest.__trace_frames_in_folder("demo_0", 71, 74);
        // Three frames at 3 pixels each move the box 9 left; y 475 lies inside rows 325 to 625.
        assertTraced("demo_0", 74, 843, 843 - 9, 475);
    }

    @Test
    public void traceObjInTwoFrames() throws Exception {
        make("demo_0", 71, 74, RECT, 3);
        SwiperTest.__trace_obj_in_two_frames("demo_0", 71, 74);
        assertTraced("demo_0", 74, 843, 843 - 9, 475);
    }

    @Test
    public void showGrid() throws Exception {
        make("demo_0", 71, 71, RECT, 0);
        SwiperTest.__show_grid("demo_0", 71, RECT);
        // 18 steps of 16 reach 288, inside both 295 and 301.
        assertNodePoints("demo_0", 71, RECT, 18, 18);
    }

    @Test
    public void trackerOfAnObjectThatLeftIsGone() throws Exception {
        // A shift of 2000 takes the box off the frame in 72.
        make("demo_0", 71, 72, RECT, 2000);
        SwiperGrid grid = SwiperGrid.step(16, 16);
        grid.setRectForStep(RECT);
        new SwiperFrame(frame("demo_0", 71)).fill(grid);
        SwiperTracert tra = new SwiperTracert();
        tra.setGrid(grid);
        tra.trace(new SwiperFrame(frame("demo_0", 71)));
        assertFalse(tra.isGone());
        tra.trace(new SwiperFrame(frame("demo_0", 72)));
        assertTrue(tra.isGone());
    }
}

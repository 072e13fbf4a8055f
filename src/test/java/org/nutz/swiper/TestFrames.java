package org.nutz.swiper;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Points user.home at a temporary folder and makes numbered frames there: a plain background with
 * a box of irregular black and white texture that moves left each frame.
 */
abstract class TestFrames {

    // Dark enough that a textured grid compared with plain background ranks low
    static final int BG = 0x102030;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String userHome;

    @Before
    public void setHome() {
        userHome = System.getProperty("user.home");
        // Files named under "~" then resolve into the temporary folder.
        System.setProperty("user.home", tmp.getRoot().getPath());
    }

    @After
    public void resetHome() {
        // Restored so later tests see the real home again.
        System.setProperty("user.home", userHome);
    }

    static boolean isRed(int px) {
        // Alpha is ignored; only pure red counts, so the gray background and texture never match.
        return (px & 0xFFFFFF) == 0xFF0000;
    }

    /**
     * The output frame has the red box on the box's new left edge, not on its first one.
     */
    void assertTraced(String dir, int frNb, int left, int newLeft, int y) throws Exception {
        BufferedImage out = read(dir, "output", String.format("%04d.png", frNb));
        // The red edge must follow the box; the first edge must not stay red.
        assertTrue(isRed(out.getRGB(newLeft, y)));
        assertFalse(isRed(out.getRGB(left, y)));
    }

    File folder(String dir, String sub) {
        // Under the temporary home set in setHome.
        return new File(tmp.getRoot(), "workspace/dnet/swiper/video_frames/" + dir + "/" + sub);
    }

    String frame(String dir, int frNb) {
        return new File(folder(dir, "frames"), String.format("%04d.png", frNb)).getPath();
    }

    /**
     * The output frame has red points on the first and the last node of a 16-pixel grid on rect,
     * and none between nodes.
     */
    void assertNodePoints(String dir, int frNb, SwRect rect, int nX, int nY) throws Exception {
        BufferedImage out = read(dir, "output", String.format("%04d.png", frNb));
        assertTrue(isRed(out.getRGB(rect.left(), rect.top())));
        // The last node lies 16 * nX and 16 * nY pixels from the rect's top-left corner.
        assertTrue(isRed(out.getRGB(rect.left() + 16 * nX, rect.top() + 16 * nY)));
        // (8,8) lies midway between nodes, so it must stay unmarked.
        assertFalse(isRed(out.getRGB(rect.left() + 8, rect.top() + 8)));
    }

    BufferedImage read(String dir, String sub, String name) throws Exception {
        return ImageIO.read(new File(folder(dir, sub), name));
    }

    /**
     * The box stands on rect in frame frBegin and moves dx pixels left each frame after it.
     */
    void make(String dir, int frBegin, int frEnd, SwRect rect, int dx) throws Exception {
        folder(dir, "frames").mkdirs();
        // One random value for every pixel column and 24 rows, so no shift matches but the true one
        int[][] tex = new int[rect.height() / 24 + 1][rect.width()];
        // Seeded by the rect's left edge, so every frame of one rect gets the same texture.
        Random r = new Random(rect.left());
        for (int[] row : tex)
            for (int x = 0; x < row.length; x++)
                row[x] = r.nextBoolean() ? 0xFFFFFF : 0;
        for (int i = frBegin; i <= frEnd; i++) {
            // Frames are always 1280x840; parts of the box moved past an edge are just not drawn.
            BufferedImage im = new BufferedImage(1280, 840, BufferedImage.TYPE_INT_RGB);
            // Frame frBegin + 3 with dx 4 puts the box 12 pixels left of rect.
            int left = rect.left() - (i - frBegin) * dx;
            for (int y = 0; y < im.getHeight(); y++)
                for (int x = 0; x < im.getWidth(); x++) {
                    int bx = x - left;
                    int by = y - rect.top();
                    boolean in = bx >= 0 && bx < rect.width() && by >= 0 && by < rect.height();
                    im.setRGB(x, y, in ? tex[by / 24][bx] : BG);
                }
            ImageIO.write(im, "png", new File(frame(dir, i)));
        }
    }
}

package org.nutz.swiper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Makes numbered frames under a home folder: a plain background with a box of irregular black and
 * white texture that moves left each frame.
 */
class TestFrames {

    static final int BG = 0x3C78B4;

    static File folder(File home, String dir, String sub) {
        return new File(home, "workspace/dnet/swiper/video_frames/" + dir + "/" + sub);
    }

    static BufferedImage read(File home, String dir, String sub, int frNb) throws Exception {
        return ImageIO.read(new File(folder(home, dir, sub), String.format("%04d.png", frNb)));
    }

    /**
     * The box stands on rect in frame frBegin and moves dx pixels left each frame after it.
     */
    static void make(File home, String dir, int frBegin, int frEnd, SwRect rect, int dx) throws Exception {
        File frames = folder(home, dir, "frames");
        frames.mkdirs();
        // One random value for every pixel column and 24 rows, so no shift matches but the true one
        int[][] tex = new int[rect.height() / 24 + 1][rect.width()];
        Random r = new Random(rect.left());
        for (int[] row : tex)
            for (int x = 0; x < row.length; x++)
                row[x] = r.nextBoolean() ? 0xFFFFFF : 0;
        for (int i = frBegin; i <= frEnd; i++) {
            BufferedImage im = new BufferedImage(1280, 840, BufferedImage.TYPE_INT_RGB);
            int left = rect.left() - (i - frBegin) * dx;
            for (int y = 0; y < im.getHeight(); y++)
                for (int x = 0; x < im.getWidth(); x++) {
                    int bx = x - left;
                    int by = y - rect.top();
                    boolean in = bx >= 0 && bx < rect.width() && by >= 0 && by < rect.height();
                    im.setRGB(x, y, in ? tex[by / 24][bx] : BG);
                }
            ImageIO.write(im, "png", new File(frames, String.format("%04d.png", i)));
        }
    }
}

package org.nutz.swiper;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

import org.nutz.img.Colors;
import org.nutz.img.Images;
import org.nutz.lang.Files;
import org.nutz.lang.Lang;
import org.nutz.peep.PeImage;

/**
 * One frame of a video, with an optional viewport, that grids are sampled from with a window of
 * pixels per node, and that trackers and grids are drawn onto.
 */
public class SwFrame {

    private int frameNumber;

    private BufferedImage bim;

    private SwRect viewport;

    public SwFrame(String path) {
        this(path, null);
    }

    public SwFrame(String path, SwRect viewport) {
        // The file name must be a bare number such as "0071.png", or parseInt throws.
        frameNumber = Integer.parseInt(Files.getMajorName(path));
        bim = Images.read(path);
        this.viewport = viewport;
    }

    public int getFrameNumber() {
        return frameNumber;
    }

    public BufferedImage getImage() {
        return bim;
    }

    public int getHeight() {
        return bim.getHeight();
    }

    /**
     * Each call makes a new Graphics2D on the image, which the caller must dispose.
     */
    public Graphics2D g2D() {
        return bim.createGraphics();
    }

    /**
     * @return a copy of the viewport, or the whole image when there is none
     */
    public SwRect createRect() {
        if (null == viewport)
            return new SwRect(0, 0, bim.getWidth(), bim.getHeight());
        return viewport.clone();
    }

    public void fill(SwiperGrid grid) {
        fill(grid, 1, 1);
    }

    public void fill(SwiperGrid grid, float sampleRadius) {
        // The window is the grid step scaled by sampleRadius.
        fill(grid, grid.multiplyStepX(sampleRadius), grid.multiplyStepY(sampleRadius));
    }

    /**
     * Each node gets the average colour of the sampleW by sampleH window anchored at it, or -1
     * when it lies outside the image.
     */
    public void fill(SwiperGrid grid, int sampleW, int sampleH) {
        // One window buffer, reused for every node.
        PeImage pi = new PeImage(sampleW, sampleH);
        int imW = bim.getWidth();
        int imH = bim.getHeight();
        // Bounds are inclusive: a row has nX + 1 nodes and there are nY + 1 rows.
        for (int y = 0; y <= grid.nY; y++) {
            for (int x = 0; x <= grid.nX; x++) {
                int x1 = grid.left + x * grid.stepX;
                int y1 = grid.top + y * grid.stepY;
                // Only the anchor is checked against the image. Masking off alpha keeps a real
                // pixel from ever equalling -1, which opaque white with alpha 0xFF would.
                int pixel = -1;
                if (x1 >= 0 && x1 < imW && y1 >= 0 && y1 < imH)
                    pixel = pi.fillBy(bim, x1, y1).getAverage() & 0x00FFFFFF;
                // Written into the grid's own pixel array, so the grid is changed in place.
                grid.pixels[y][x] = Sw.px(pixel);
            }
        }
    }

    /**
     * Draws each tracker's grid, freshly sampled, then a red box and label over it.
     */
    public BufferedImage overlap(List<SwTracert> traList) {
        // One graphics context for all trackers, disposed after the loop.
        Graphics2D gs = g2D();
        for (SwTracert tra : traList) {
            // Filled on a clone so the tracker's own grid keeps its stored pixels.
            SwiperGrid g = tra.getGrid().clone();
            fill(g);
            overlapGrids(-1, Lang.list(g));

            gs.setColor(Colors.as("#F00"));
            int l = tra.getLeft();
            int t = tra.getTop();
            String str = String.format("%s R%d(%.6f)->%d",
                                       tra.getName(),
                                       tra.getRankCount(),
                                       tra.getReferRank(),
                                       l);
            gs.drawRect(l, t, tra.getWidth(), tra.getHeight());
            // The label sits 8 pixels above the box's top edge.
            gs.drawString(str, l, t - 8);
        }
        gs.dispose();
        // The same image, drawn on in place, not a copy.
        return bim;
    }

    public BufferedImage overlapGrids(int mode, List<SwiperGrid> gridList) {
        return new SwiperFrame(frameNumber, bim).overlapGrids(mode, gridList);
    }

    @Override
    public String toString() {
        return String.format("#%d[%dx%d]", frameNumber, bim.getWidth(), bim.getHeight());
    }
}

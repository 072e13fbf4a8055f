/*
 * Wraps one video frame image with its frame number, samples SwiperGrid nodes from it and draws
 * grids and tracker boxes onto it. fill reads the RGB value at every grid node into the grid's
 * pixels array, and marks nodes that fall outside the image with -1. overlap clones each tracker's
 * grid, fills the clone from this frame and hands it to overlapGrids, then draws the tracker's box
 * and label. Both drawing methods paint straight onto the held image and return that same object,
 * so marks from repeated calls pile up on it.
 */
package org.nutz.swiper;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

import org.nutz.img.Colors;
import org.nutz.img.Images;
import org.nutz.lang.Files;
import org.nutz.lang.Lang;
import org.nutz.lang.Maths;

public class SwiperFrame {

    /**
     * Parsed from the file name by the path constructor; SwiperTest uses it to look up key frames
     * and to name output files.
     */
    private int frameNumber;

    /**
     * The frame's pixels; the drawing methods paint onto this image itself rather than onto a
     * copy.
     */
    private BufferedImage bim;

    /**
     * Bit flags for overlapGrids' mode mask, for info text, grid lines and node points; they are
     * OR-ed together, e.g. O_INFO | O_GRID is 3.
     */
    public static final int O_INFO = 1;

    public static final int O_GRID = 2;

    public static final int O_POINT = 4;

    /**
     * The file's major name must be a plain integer, e.g. a path ending in 0071.png gives frame
     * 71; any other name makes Integer.parseInt throw NumberFormatException.
     */
    public SwiperFrame(String path) {
        frameNumber = Integer.parseInt(Files.getMajorName(path));
        bim = Images.read(path);
    }

    public SwiperFrame(int frNb, BufferedImage im) {
        frameNumber = frNb;
        bim = im;
    }

    public int getFrameNumber() {
        return frameNumber;
    }

    public BufferedImage getImage() {
        return bim;
    }

    /**
     * Visits all (nX+1) by (nY+1) nodes at left + x*stepX, top + y*stepY and overwrites
     * grid.pixels in place, so the array must already be sized for nX and nY, as the constructor
     * and setRect do. Example: left 843, stepX 16 and x 2 read column 875.
     */
    public void fill(SwiperGrid grid) {
        int imW = bim.getWidth();
        int imH = bim.getHeight();
        for (int y = 0; y <= grid.nY; y++) {
            for (int x = 0; x <= grid.nX; x++) {
                int x1 = grid.left + x * grid.stepX;
                int y1 = grid.top + y * grid.stepY;
                int pixel;
                // 网格点落在图像外时记为无效像素
                if (x1 >= 0 && x1 < imW && y1 >= 0 && y1 < imH) {
                    // Masking with 0x00FFFFFF drops the alpha byte and keeps the 24-bit RGB value,
                    // which is never negative and so stays apart from the -1 used for outside
                    // nodes.
                    pixel = bim.getRGB(x1, y1) & 0x00FFFFFF;
                } else {
                    pixel = -1;
                }
                grid.pixels[y][x] = Sw.px(pixel);
            }
        }
    }

    public BufferedImage overlap(List<SwiperTracert> traList) {
        return overlap(traList, -1);
    }

    /**
     * gridMode is passed to overlapGrids for each tracker; the one-argument overload uses -1,
     * which draws info text plus grid lines. An empty list returns the image untouched.
     */
    public BufferedImage overlap(List<SwiperTracert> traList, int gridMode) {
        if (traList.size() > 0) {
            Graphics2D gs = bim.createGraphics();
            for (SwiperTracert tra : traList) {
                // The clone gets its own pixels array, so the tracker's grid keeps its reference
                // values while this frame's values are read for display.
                SwiperGrid g = tra.getGrid().clone();
                fill(g);
                overlapGrids(gridMode, Lang.list(g));

                gs.setColor(Colors.as("#F00"));

                int l = tra.getLeft();
                int t = tra.getTop();
                int w = tra.getWidth();
                int h = tra.getHeight();

                // The label holds the name, the number of rank evaluations, the best rank to six
                // decimals and the grid's left edge, e.g. "Item_71 R3(0.981234)->840".
                String str = String.format(	"%s R%d(%.6f)->%d",
                                            tra.getName(),
                                            tra.getRankCount(),
                                            tra.getReferRank(),
                                            l);

                gs.drawRect(l, t, w, h);
                // The label sits 8 pixels above the box's top edge.
                gs.drawString(str, l, t - 8);
            }
            gs.dispose();
        }
        return bim;
    }

    /**
     * Each grid is drawn at its getRect position, using its top, left, steps and counts; only the
     * info text reads pixel values, recomputing smoothness and color range, so grids must be
     * filled before this call whenever O_INFO is set. An empty list returns the image unchanged.
     */
    public BufferedImage overlapGrids(int mode, List<SwiperGrid> gridList) {
        if (gridList.size() > 0) {
            Graphics2D gs = bim.createGraphics();

            // 0 means all, -1 means info and grid, -2 means info and points; any other value is
            // used as the mask itself.
            if (0 == mode)
                mode = O_INFO | O_GRID | O_POINT;
            else if (-1 == mode)
                mode = O_INFO | O_GRID;
            else if (-2 == mode)
                mode = O_INFO | O_POINT;

            // 箅出网格矩形
            for (SwiperGrid grid : gridList) {
                SwRect rect = grid.getRect();

                int l = rect.left();
                int t = rect.top();
                int w = rect.width();
                int h = rect.height();
                int r = rect.right();
                int b = rect.bottom();

                // 绘制网格线
                if (Maths.isMask(mode, O_GRID)) {

                    gs.setColor(Colors.as("#CCC"));

                    // X 轴
                    for (int y = 0; y <= grid.nY; y++) {
                        int theY = t + y * grid.stepY;
                        gs.drawLine(l, theY, r, theY);
                    }
                    // Y 轴
                    for (int x = 0; x <= grid.nX; x++) {
                        int theX = l + x * grid.stepX;
                        gs.drawLine(theX, t, theX, b);
                    }
                }
                // 绘制网格点
                if (Maths.isMask(mode, O_POINT)) {

                    gs.setColor(Colors.as("#F00"));

                    for (int x = 0; x <= grid.nX; x++) {
                        for (int y = 0; y <= grid.nY; y++) {
                            // Shifting by 1 centers each 3x3 square on its node, e.g. node (875,
                            // 341) fills columns 874..876 and rows 340..342.
                            int theX = l + x * grid.stepX - 1;
                            int theY = t + y * grid.stepY - 1;
                            gs.fillRect(theX, theY, 3, 3);
                        }
                    }
                }
                // 输出网格信息
                if (Maths.isMask(mode, O_INFO)) {
                    gs.setColor(Colors.as("#00F"));

                    String str = String.format(	"Grid[%dx%d] (%d,%d,%d,%d)",
                                                grid.nX,
                                                grid.nY,
                                                l,
                                                t,
                                                w,
                                                h);
                    String sr = String.format("@smooth-rate: %s", grid.getSmoothRate());
                    String cr = String.format("@color-range: %s", grid.getColorRangeRate());

                    // The three info lines are stacked 20 pixels apart below the grid's bottom
                    // edge, the first 30 pixels under it.
                    gs.drawString(sr, l, b + 30);
                    gs.drawString(cr, l, b + 50);
                    gs.drawString(str, l, b + 70);
                }
            }
            gs.dispose();
        }
        return bim;
    }

}

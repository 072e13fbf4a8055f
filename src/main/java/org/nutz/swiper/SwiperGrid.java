/*
 * Holds a lattice of sample nodes laid over an image region and scores how well two such lattices
 * match. Geometry is set either by node counts (create, then setRectForN, which derives the steps)
 * or by step sizes (step, then setRectForStep, which derives the counts and allocates pixels);
 * SwiperFrame.fill then writes one value per node. diffPixels builds a grid of per-node
 * differences, and rank turns it into a score from that grid's smoothness and color range, or 0
 * when too few columns are usable. clone, moveX and moveTo reposition a lattice without touching
 * sampled values, so a moved grid must be refilled before comparing.
 */
package org.nutz.swiper;

import java.awt.image.BufferedImage;

import org.nutz.lang.Lang;
import org.nutz.lang.Strings;
import org.nutz.peep.Pe;

public class SwiperGrid {

    public int top;

    public int left;

    /**
     * Number of intervals across; there are nX+1 node columns, so each pixels row is one longer
     * than nX.
     */
    public int nX;

    public int nY;

    /**
     * Pixel distance between neighbouring nodes; together with nX the grid spans nX*stepX pixels.
     */
    public int stepX;

    public int stepY;

    /**
     * Indexed [y][x], row first, sized (nY+1) by (nX+1); entries stay null until filled.
     */
    public Sw.Pixcel[][] pixels;

    /**
     * Leaves nX and nY at 0 and pixels null, so setRectForStep or setRect must run before fill.
     */
    public static SwiperGrid step(int stepX, int stepY) {
        return new SwiperGrid().setStep(stepX, stepY);
    }

    public static SwiperGrid create(int nX, int nY) {
        return new SwiperGrid(nX, nY);
    }

    public SwiperGrid(int nX, int nY) {
        this.nX = nX;
        this.nY = nY;
        this.pixels = new Sw.Pixcel[nY + 1][nX + 1];
    }

    public SwiperGrid() {}

    public SwiperGrid setStep(int stepX, int stepY) {
        this.stepX = stepX;
        this.stepY = stepY;
        return this;
    }

    /**
     * Derives steps by integer division, so nX and nY must be nonzero and the span may fall short:
     * width 295 over nX 8 gives stepX 36, covering 288 pixels. Unlike setRect it keeps the
     * existing pixels array.
     */
    public void setTLBR(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        int w = right - left;
        int h = bottom - top;
        this.stepX = w / this.nX;
        this.stepY = h / this.nY;
    }

    public SwiperGrid setRectForN(SwRect rect) {
        setTLBR(rect.top(), rect.left(), rect.bottom(), rect.right());
        return this;
    }

    /**
     * Derives counts from steps and drops any remainder: width 295 with stepX 16 gives nX 18, that
     * is 19 node columns spanning 288 pixels. stepX and stepY must be nonzero.
     */
    public void setRect(SwRect rect, int stepX, int stepY) {
        this.top = rect.top();
        this.left = rect.left();
        int w = rect.width();
        int h = rect.height();
        this.stepX = stepX;
        this.stepY = stepY;
        this.nX = w / stepX;
        this.nY = h / stepY;
        // 重新创建网格
        this.pixels = new Sw.Pixcel[nY + 1][nX + 1];
    }

    public void setRectForStep(SwRect rect) {
        setRect(rect, this.stepX, this.stepY);
    }

    /**
     * @return n steps in whole pixels
     */
    public int multiplyStepX(float n) {
        // Truncates toward zero: stepX 16 with n 1.5 gives 24, with n 0.3 gives 4.
        return (int) (stepX * n);
    }

    public int multiplyStepY(float n) {
        return (int) (stepY * n);
    }

    /**
     * Moves only the origin; pixels still hold values sampled at the old position.
     */
    public SwiperGrid moveX(int offsetX) {
        this.left += offsetX;
        return this;
    }

    /**
     * Copies only the origin, not the steps, counts or pixels.
     */
    public SwiperGrid moveTo(SwiperGrid g) {
        this.top = g.top;
        this.left = g.left;
        return this;
    }

    @Override
    public SwiperGrid clone() {
        // The clone gets a fresh, empty pixels array of the same size, so sampled values are not
        // carried over and must be filled again.
        SwiperGrid re = new SwiperGrid(this.nX, this.nY);
        re.top = top;
        re.left = left;
        re.stepX = stepX;
        re.stepY = stepY;
        return re;
    }

    public SwRect getRect() {
        // Width and height are nX*stepX and nY*stepY, the span from the first to the last node,
        // which can be narrower than the rectangle the grid was built from.
        return new SwRect(left, top, nX * stepX, nY * stepY);
    }

    /**
     * Only the top row is checked: a column whose top node is unusable is not counted even if
     * lower nodes are usable. pixels must be filled first.
     */
    public int getColumnCount() {
        int re = 0;
        for (int x = 0; x <= nX; x++) {
            if (pixels[0][x].is_ava)
                re++;
        }
        return re;
    }

    public boolean isTooSmallAvaColumns() {
        // Integer division: with nX 8 the limit is 2, so fewer than 2 usable top-row nodes count
        // as too few; with nX below 3 the limit is 0 and the check never fires.
        return getColumnCount() < nX / 3;
    }

    /**
     * Both grids must have equal nX and nY; a node gets a difference only where both grids hold a
     * usable value, otherwise the -1 marker from fill is stored. The result keeps this grid's
     * position.
     */
    public SwiperGrid diffPixels(SwiperGrid g2) {
        if (nX != g2.nX || nY != g2.nY)
            throw Lang.makeThrow("unmatched grid", this, g2);
        SwiperGrid re = this.clone();
        for (int y = 0; y <= nY; y++) {
            for (int x = 0; x <= nX; x++) {
                Sw.Pixcel px0 = pixels[y][x];
                Sw.Pixcel px1 = g2.pixels[y][x];
                if (px0.is_ava && px1.is_ava)
                    re.pixels[y][x] = Sw.pxDiff(px0, px1);
                else
                    re.pixels[y][x] = Sw.px(-1);
            }
        }
        return re;
    }

    /**
     * 计算与另一网格的匹配度，越接近 1 越相似
     * 
     * @param g2
     *            要对比的网格
     * @return 匹配度
     */
    public float rank(SwiperGrid g2) {
        // Scores 1 minus the product of the difference grid's smoothness and color range, e.g.
        // smoothness 0.02 and range 0.5 give 1 - 0.01 = 0.99, which SwiperTracert accepts as a
        // match.
        if (nX != g2.nX || nY != g2.nY)
            throw Lang.makeThrow("unmatched grid", this, g2);

        SwiperGrid gD = diffPixels(g2);
        if (gD.isTooSmallAvaColumns()) {
            return 0;
        }

        return 1 - gD.getSmoothRate() * gD.getColorRangeRate();
    }

    double __old_rank(SwiperGrid g2) {
        if (nX != g2.nX || nY != g2.nY)
            throw Lang.makeThrow("unmatched grid", this, g2);

        double rank = 0;
        int rankCount = 0;
        int colCount = 0;
        for (int x = 0; x <= nX; x++) {
            int rowCount = 0;
            for (int y = 0; y <= nY; y++) {
                Sw.Pixcel px0 = pixels[y][x];
                Sw.Pixcel px2 = g2.pixels[y][x];
                if (px0.is_ava && px2.is_ava) {
                    Sw.Pixcel pxD = Sw.pxDiff(px0, px2);
                    double r = (255.0 - pxD.getMaxValue()) / 255.0;
                    rank += r;
                    rankCount++;
                    rowCount++;
                }
            }
            if (rowCount > 0)
                colCount++;
        }

        if (colCount < nX / 3) {
            return 0;
        }

        return rank / rankCount;
    }

    /**
     * Averages each channel over usable nodes with integer division and packs the result as
     * 0xRRGGBB; returns 0 when no node is usable.
     */
    private int __get_average_val() {
        int R = 0;
        int G = 0;
        int B = 0;
        int pxcount = 0;
        for (int x = 0; x <= nX; x++) {
            for (int y = 0; y <= nY; y++) {
                Sw.Pixcel px = pixels[y][x];
                if (px.is_ava) {
                    R += px.R;
                    G += px.G;
                    B += px.B;
                    pxcount++;
                }
            }
        }

        if (pxcount > 0) {
            int r = R / pxcount;
            int g = G / pxcount;
            int b = B / pxcount;
            // Example: averages 16, 32 and 48 pack to (16<<16)|(32<<8)|48 = 1056816.
            return (r << 16) | (g << 8) | b;
        }
        return 0;
    }

    /**
     * 按图像的平滑度，判断其颜色是否平满
     * <p>
     * 针对每一个有效像素点，分别计算 R/G/B 与均值的偏离率 |Px-Avg|/255，
     * 求各通道的平均偏离率，再取三者中的最大值。值越小，图像越平滑
     * 
     * @return 最大平均偏离率
     */
    public float getSmoothRate() {
        // Unpacks the averages from __get_average_val, so the mean is already rounded down to
        // whole channel values.
        int avePx = __get_average_val();
        int aveR = (avePx & 0xFF0000) >> 16;
        int aveG = (avePx & 0x00FF00) >> 8;
        int aveB = (avePx & 0x0000FF);

        int pxcount = 0;
        float sumRateR = 0;
        float sumRateG = 0;
        float sumRateB = 0;

        for (int x = 0; x <= nX; x++) {
            for (int y = 0; y <= nY; y++) {
                Sw.Pixcel px = pixels[y][x];
                if (px.is_ava) {
                    pxcount ++;
                    
                    // Example: R values 10 and 30 average to 20 and each deviates by 10/255, so
                    // rateR comes to about 0.039.
                    sumRateR += Math.abs(px.R - aveR) / 255f;
                    sumRateG += Math.abs(px.G - aveG) / 255f;
                    sumRateB += Math.abs(px.B - aveB) / 255f;
                }
            }
        }

        // No usable node returns 0 rather than dividing by zero.
        if (pxcount == 0) {
            return 0;
        }
        
        float rateR = sumRateR / pxcount;
        float rateG = sumRateG / pxcount;
        float rateB = sumRateB / pxcount;

        // 最大值的偏离率就是图片型区域的平满率
        return Math.max(Math.max(rateR, rateG), rateB);
    }

    /**
     * 按图像的颜色幅度（RGB 的幅度）
     * <p>
     * 颜色幅度越大，那么其变数更丰富
     * <p>
     * <code>
     * Return = max { (max{Px.R:n} - min{Px.R:n})/255; ... Px.G/Px.B}
     * </code>
     * 最后在 R/G/B 三个值中要算出最大的
     * 
     * @return 颜色变数
     */
    public float getColorRangeRate() {
        // 依次找到最大最小的 R/G/B 值
        int maxR = -1;
        int maxG = -1;
        int maxB = -1;
        // Starting outside 0..255 lets the first usable node set both bounds.
        int minR = 256;
        int minG = 256;
        int minB = 256;

        int pxcount = 0;
        for (int x = 0; x <= nX; x++) {
            for (int y = 0; y <= nY; y++) {
                Sw.Pixcel px = pixels[y][x];
                if (px.is_ava) {
                    pxcount++;
                    // 找出最大的 RGB
                    maxR = Math.max(maxR, px.R);
                    maxG = Math.max(maxG, px.G);
                    maxB = Math.max(maxB, px.B);
                    // 找出最小的 RGB
                    minR = Math.min(minR, px.R);
                    minG = Math.min(minG, px.G);
                    minB = Math.min(minB, px.B);
                }
            }
        }

        // Without a usable node the start values would give (-1 - 256)/255, so 0 is returned
        // instead.
        if (pxcount == 0) {
            return 0f;
        }

        // 最大值减最小值就是颜色通道的变幅
        float dR = maxR - minR;
        float dG = maxG - minG;
        float dB = maxB - minB;

        // 变幅越大，区域内的颜色越丰富
        float rateR = dR / 255f;
        float rateG = dG / 255f;
        float rateB = dB / 255f;

        // 最大颜色通道的变幅就是这个窗口图像颜色的变幅
        return Math.max(Math.max(rateR, rateG), rateB);
    }

    /**
     * @return one gray pixel per node, (nX+1) by (nY+1)
     */
    public BufferedImage toGrayImage() {
        // Every node must be filled, since each entry's toGray is called.
        BufferedImage im = new BufferedImage(nX + 1, nY + 1, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y <= nY; y++)
            for (int x = 0; x <= nX; x++)
                im.setRGB(x, y, Pe.grayToRgb(pixels[y][x].toGray()));
        return im;
    }

    @Override
    public String toString() {
        // Column width in characters, used for every cell of the table.
        int cW = 8;
        StringBuilder sb = new StringBuilder();
        sb	.append(String.format(	"Grid[%dx%d]: %s\n - smooth-rate : %s\n - color-range : %s\n",
                                    nX,
                                    nY,
                                    getRect(),
                                    getSmoothRate(),
                                    getColorRangeRate()));
        sb.append(Strings.dup(' ', cW));
        for (int x = 0; x <= nX; x++) {
            // Header cells read index:x-coordinate, e.g. 2:875 for node 2 at left 843 with stepX
            // 16.
            String str = String.format("%d:%d", x, left + x * stepX);
            sb.append(Strings.alignLeft(str, cW, ' '));
        }
        sb.append("\n");
        for (int y = 0; y <= nY; y++) {
            String str = String.format("%d:%d", y, top + y * stepY);
            sb.append(Strings.alignLeft(str, cW, ' '));
            for (int x = 0; x <= nX; x++)
                sb.append(Strings.alignLeft(pixels[y][x], cW, ' '));
            sb.append("\n");
        }
        return sb.toString();
    }

}

/*
 * Drives the swiper classes against numbered PNG frames under homePath. main times one run of
 * __trace_frames_in_folder, which reads each frame, advances every live SwTracert with trace,
 * drops those that report isGone, starts new tracerts on frames listed in a fixed map, and writes
 * the overlaid image to an output folder. __test_split scores grid columns of one frame by gray
 * statistics and paints them. __show_grid overlays grids for the given rectangles.
 * __trace_obj_in_two_frames follows one object from one frame into another and prints its grid,
 * diff and rank.
 */
package org.nutz.swiper;

import java.awt.Graphics2D;
import java.awt.image.RenderedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.nutz.img.Colors;
import org.nutz.img.Images;
import org.nutz.lang.Files;
import org.nutz.lang.Lang;
import org.nutz.lang.Stopwatch;
import org.nutz.lang.Strings;
import org.nutz.lang.util.Disks;

public class Sw_Test {

    private static String homePath = "~/workspace/dnet/swiper/video_frames/";

    /**
     * Traces the x25 set from frame 1464, where its only start rectangle is listed, through frame
     * 1501.
     */
    public static void main(String[] args) {
        Stopwatch sw = Stopwatch.begin();
        __trace_frames_in_folder("x25", 1464, 1501);
        sw.stop();
        System.out.println("All Done in " + sw.toString());
    }

    static void __test_split(String dirName, int frNb) {
        SwRect viewport = new SwRect(0, 0, 1280, 840);
        // Frame files are named by four-digit, zero-padded numbers, so frame 7 is 0007.png.
        String fnm = String.format("%04d.png", frNb);
        String fph = Disks.appendPath(homePath, dirName, "frames", fnm);
        SwFrame fr = new SwFrame(fph, viewport);
        System.out.println(Strings.dup('-', 60));
        System.out.println(dirName + ":" + fr);

        SwRect rect = fr.createRect();
        SwiperGrid grid = SwiperGrid.step(20, 20);
        // The grid covers the frame rectangle in 20x20-step cells, and its filled gray image is
        // saved as dirName_frNb_s.png in _t.
        grid.setRectForStep(rect);
        fr.fill(grid, 1.0f);
        String phx = Disks.appendPath(homePath, "_t/", dirName + "_" + frNb + "_s.png");
        File fx = Files.createFileIfNoExists2(phx);
        Images.write(grid.toGrayImage(), fx);

        // 开始扫描
        int[] darks = new int[grid.nX];
        int[] glens = new int[grid.nX];
        int[] diffs = new int[grid.nX];
        int[] solid = new int[grid.nX];
        // darks, glens, diffs and solid hold one value per column; grays is reused for each
        // column's cell grays.
        int[] grays = new int[grid.nY];
        // gIndex holds the distinct gray levels found in a column in ascending order; gcount is a
        // 256-bin histogram reset per column.
        int[] gIndex = new int[256];
        int[] gcount = new int[256];
        for (int x = 0; x < grid.nX; x++) {
            Arrays.fill(gcount, 0);
            glens[x] = 0;
            int maxGray = 0;
            int minGray = 255;
            for (int y = 0; y < grid.nY; y++) {
                int gray = grid.pixels[y][x].toGray();
                grays[y] = gray;
                gcount[gray]++;
                maxGray = Math.max(maxGray, gray);
                minGray = Math.min(minGray, gray);
            }
            for (int gray = 0; gray < 256; gray++) {
                if (gcount[gray] > 0) {
                    gIndex[glens[x]++] = gray;
                }
            }
            // The background gray is the count-weighted mean of the brightest gi+1 distinct
            // levels, where gi is a quarter of the distinct-level count: with 9 levels gi is 2, so
            // the three brightest levels are averaged.
            int gi = glens[x] / 4;
            long bgGraySum = 0;
            int bgGrayNb = 0;
            for (int i = 0; i <= gi; i++) {
                int gy = gIndex[glens[x] - 1 - i];
                bgGraySum += gcount[gy] * gy;
                bgGrayNb += gcount[gy];
            }
            int bgGray = (int) (bgGraySum / bgGrayNb);
            diffs[x] = maxGray - minGray;

            // 统计暗色的点
            darks[x] = 0;
            for (int i = 0; i < grays.length; i++) {
                if (grays[i] < bgGray)
                    darks[x]++;
            }
            // A column scores high when it has many dark cells, many distinct gray levels and a
            // wide range; if any of these is 0, the product is 0.
            solid[x] = darks[x] * glens[x] * diffs[x];

            System.out.printf("%2d: %3d-%3d=%-3d bg:%3d gi_len:%2d dark:%d\n",
                              x,
                              minGray,
                              maxGray,
                              diffs[x],
                              bgGray,
                              glens[x],
                              darks[x]);
        }

        // 计算 solid
        int solidMax = 0;
        int solidMin = Integer.MAX_VALUE;
        for (int i = 0; i < grid.nX; i++) {
            solidMax = Math.max(solidMax, solid[i]);
            solidMin = Math.min(solidMin, solid[i]);
        }
        float sH = solidMax - solidMin;
        float[] scores = new float[grid.nX];
        // Scores are min-max normalised solid values, multiplied by 10 and capped at 1: with solid
        // from 0 to 1000, a column at 50 gets 0.5 and one at 100 or more gets 1. If all columns
        // share one solid value, sH is 0 and every score is NaN, so no column is painted below.
        for (int i = 0; i < grid.nX; i++) {
            scores[i] = Math.min(1f, ((solid[i] - solidMin) / sH) * 10.0f);
        }

        // 准备画布
        Graphics2D g2d = fr.g2D();
        for (int i = 0; i < grid.nX; i++) {
            int x = grid.multiplyStepX(i);
            int y = 0;
            int w = grid.stepX;
            int h = fr.getHeight();

            // 判定是否为空列
            boolean isEmptyCol = true;
            if (diffs[i] <= 5 && glens[i] <= 5) {
                isEmptyCol = true;
            } else if (diffs[i] >= 60 || glens[i] >= 10 || darks[i] > 12) {
                isEmptyCol = false;
            }

            // A low-scoring column is painted red when it sits in a dip with two high columns on
            // its left and one on its right, has an index from 4 to length-3 and scores above
            // 0.10; otherwise it is painted black.
            if (scores[i] < 0.25) {
                if (i > 3
                    && i < scores.length - 2
                    && scores[i] > 0.10
                    && scores[i - 1] >= 0.25
                    && scores[i - 2] > 0.25
                    && scores[i + 1] >= 0.25) {
                    g2d.setColor(Colors.as("rgba(255,0,0,0.5)"));
                } else {
                    g2d.setColor(Colors.as("rgba(0,0,0,0.7)"));
                }
                g2d.fillRect(x, y, w, h);
            } else if (scores[i] < 0.5
                       && i > 3
                       && i < scores.length - 2
                       && scores[i - 1] < 0.25
                       && scores[i + 1] < 0.25) {
                g2d.setColor(Colors.as("rgba(0,0,255,0.7)"));
                g2d.fillRect(x, y, w, h);
            }

            // 打印网格线
            int rH = 20;
            int rN = 1;
            g2d.setColor(Colors.as("rgba(0,0,0,0.3)"));
            g2d.drawLine(x, y, x, h);

            // 打印列索引
            g2d.setColor(Colors.as("#08F"));
            g2d.drawString(" " + i, x, rH * rN++);

            // 打印行数
            g2d.setColor(Colors.as("#AAA"));
            g2d.drawString(" " + grid.nY, x, rH * rN++);

            // 打印黑值点个数
            g2d.setColor(Colors.as("#F80"));
            g2d.drawString("" + darks[i], x, rH * rN++);

            // 打印有效索引个数
            g2d.setColor(Colors.as("#080"));
            g2d.drawString("" + glens[i], x, rH * rN++);

            // 打印极差
            g2d.setColor(Colors.as("#F00"));
            g2d.drawString("" + diffs[i], x, rH * rN++);

            g2d.setColor(Colors.as("#F0F"));
            g2d.drawString(String.format("%.1f", scores[i]), x, rH * rN++);

        }

        // 输出
        String phta = Disks.appendPath(homePath, "_t/", dirName + "_" + frNb + "_out.png");
        File fta = Files.createFileIfNoExists2(phta);
        Images.write(fr.getImage(), fta);
    }

    /**
     * Fills a 16x16-step grid from one frame for each given rectangle, prints it, and writes the
     * overlaid grids to output under the frame's file name.
     */
    static void __show_grid(String dirName, int frNb, SwRect... rects) {
        String fnm = String.format("%04d.png", frNb);
        SwFrame fr = new SwFrame(Disks.appendPath(homePath, dirName, "frames", fnm));

        // 创建网格
        List<SwiperGrid> gridList = new ArrayList<SwiperGrid>(10);
        for (SwRect rect : rects) {
            SwiperGrid grid = SwiperGrid.step(16, 16);
            grid.setRectForStep(rect);
            fr.fill(grid);
            System.out.println(grid.toString());
            gridList.add(grid);
        }

        // 绘图
        RenderedImage im = fr.overlapGrids(-2, gridList);

        // 输出
        String taNm = String.format("%04d.png", frNb);
        File ta = Files.createFileIfNoExists2(Disks.appendPath(homePath, dirName, "output", taNm));
        Images.write(im, ta);
    }

    /**
     * Fills a 32x32 grid from the first frame at a fixed rectangle chosen by folder name and
     * traces it once into the second frame. It then prints the grid refilled from the second
     * frame, its per-pixel diff and its rank against the tracked grid.
     */
    static void __trace_obj_in_two_frames(String dirName, final int frBegin, final int frEnd) {
        System.out.printf("Test TWO FRAMEs: %s : %d->%d\n", dirName, frBegin, frEnd);
        System.out.println(Strings.dup('=', 60));

        // 准备帧文件对象
        String fnm0 = String.format("%04d.png", frBegin);
        String fnm2 = String.format("%04d.png", frEnd);
        SwFrame fr0 = new SwFrame(Disks.appendPath(homePath, dirName, "frames", fnm0));
        SwFrame fr2 = new SwFrame(Disks.appendPath(homePath, dirName, "frames", fnm2));

        // 准备网格
        SwiperGrid grid = SwiperGrid.create(32, 32);
        SwRect rect = null;
        if ("bug".equals(dirName))
            rect = new SwRect(1128, 164, 86, 351);
        else if ("sample_0".equals(dirName))
            rect = new SwRect(843, 325, 295, 301);
        else if ("x25".equals(dirName))
            rect = new SwRect(789, 269, 219, 358);
        System.out.printf("set Rect: %s\n", rect);
        // Here the grid is fitted with setRectForN, while __test_split and __show_grid use
        // setRectForStep.
        grid.setRectForN(rect);
        fr0.fill(grid);
        System.out.println(grid.toString());

        // 准备那个物体
        SwTracert tra = new SwTracert();
        tra.setGrid(grid);
        // The size comes from the rect while the position is read from the grid, so getRight and
        // getBottom follow the grid as trace moves it.
        tra.setWidth(rect.width());
        tra.setHeight(rect.height());
        tra.setName("Item_" + fr0.getFrameNumber());

        // 开始追踪吧
        System.out.println("Before Trace: " + tra.toString());
        Stopwatch sw = Stopwatch.begin();
        tra.trace(fr2);
        sw.stop();
        System.out.printf("Trace %dms => %s\n", sw.du(), tra.toString());

        // 显示一下 fr2 中 grid 每个点的数据
        System.out.println(Strings.dup('-', 60));
        System.out.println("Grid:");
        SwiperGrid g2 = tra.getGrid().clone();
        fr2.fill(g2);
        System.out.println(g2);
        System.out.println(Strings.dup('-', 60));
        System.out.println("Diff:");
        System.out.println(g2.diffPixels(tra.getGrid()));
        System.out.printf("Rank:%s\n", g2.rank(tra.getGrid()));
        System.out.println(Strings.dup('-', 60));

        // 绘图
        RenderedImage im = tra.isGone() ? fr2.getImage() : fr2.overlap(Lang.list(tra));

        // 输出
        String fnm = String.format("%04d.png", fr2.getFrameNumber());
        File ta = Files.createFileIfNoExists2(Disks.appendPath(homePath, dirName, "output", fnm));
        Images.write(im, ta);

    }

    static void __trace_frames_in_folder(String dirName, int frBegin, int frEnd) {
        // 准备指定的新追踪项目
        Map<Integer, List<SwRect>> map = new HashMap<Integer, List<SwRect>>();
        // Keys are frame numbers as reported by SwFrame.getFrameNumber; a rectangle listed under a
        // number starts a new tracert on that frame.
        if ("bug".equals(dirName))
            map.put(86222, Lang.list(new SwRect(1128, 164, 86, 351)));
        else if ("sample_0".equals(dirName)) {
            map.put(71, Lang.list(new SwRect(843, 325, 295, 301)));

            // left,top,width,height
            map.put(401, Lang.list(new SwRect(914, 216, 282, 345)));
        } else if ("x25".equals(dirName))
            map.put(1464, Lang.list(new SwRect(789, 269, 219, 358)));

        // 当前活着的物体
        List<SwTracert> traList = new ArrayList<SwTracert>(3);

        // 对于每一帧图像
        for (int i = frBegin; i <= frEnd; i++) {
            Stopwatch sw = Stopwatch.begin();

            // 读取
            String fnm = String.format("%04d.png", i);
            SwFrame fr = new SwFrame(Disks.appendPath(homePath, dirName, "frames", fnm));
            sw.stop();
            long duRead = sw.du();
            // The same stopwatch is restarted to time the read, trace, and draw-and-write phases
            // separately.
            sw.start();

            // 逐个检查追踪栈
            {
                // Dead tracerts are collected and removed after the loop, because removing from
                // traList while iterating it with for-each would throw
                // ConcurrentModificationException.
                List<SwTracert> delList = new ArrayList<SwTracert>(traList.size());
                for (SwTracert tra : traList) {
                    tra.trace(fr);
                    // 死亡就不有效了
                    if (tra.isGone())
                        delList.add(tra);
                }

                // 删除死亡的对象
                for (SwTracert tra : delList) {
                    traList.remove(tra);
                }
            }
            sw.stop();
            long duTra = sw.du();

            // 是否有必要初始化一个新追踪对象
            List<SwRect> rects = map.get(fr.getFrameNumber());
            if (null != rects && rects.size() > 0) {
                for (SwRect rect : rects) {
                    sw.start();

                    // The tracert's width and height come from the requested rect, not from the
                    // grid's rect, which is printed beside it for comparison.
                    SwiperGrid grid = SwiperGrid.create(32, 32).setRectForN(rect);
                    System.out.printf(">SetRect: %s\n", rect);
                    System.out.printf("GridRect: %s\n", grid.getRect());
                    fr.fill(grid);

                    // 准备那个物体
                    SwTracert tra = new SwTracert();
                    tra.setGrid(grid);
                    tra.setWidth(rect.width());
                    tra.setHeight(rect.height());
                    tra.setName("Item_" + i);

                    // 放入队列
                    traList.add(tra);
                    sw.stop();
                    System.out.printf(" ++ found ! %s : %sms\n", tra.getName(), sw.du());
                }
            }
            sw.start();

            // 画出物体轨迹
            RenderedImage im = fr.overlap(traList);

            // 输出
            File ta = Files.createFileIfNoExists2(Disks.appendPath(homePath, dirName, "output", fnm));
            Images.write(im, ta);
            sw.stop();

            // 记录一下
            long duWrite = sw.du();
            // Each line logs the frame number, the live count after additions, and the three phase
            // times.
            System.out.printf("%04d. %d objs [R:%d,T:%d,W:%d]ms\n",
                              fr.getFrameNumber(),
                              traList.size(),
                              duRead,
                              duTra,
                              duWrite);
            for (SwTracert tra : traList) {
                System.out.printf("   - %s\n", tra.toString());
            }
        }
    }

}

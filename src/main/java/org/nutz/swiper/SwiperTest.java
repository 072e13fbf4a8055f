/*
 * Drives the tracking classes by hand over numbered PNG frames under homePath/<dirName>/frames and
 * writes annotated copies to homePath/<dirName>/output under the same file names. main runs
 * __trace_frames_in_folder, which reads each frame in turn, traces every active tracker into it,
 * drops those reported gone, starts trackers on hard-coded key frames and saves the drawn frame.
 * __show_grid only samples and draws grids for given rectangles, while __trace_obj_in_two_frames
 * follows one region from a start frame to an end frame and prints its grid, difference grid and
 * rank.
 */
package org.nutz.swiper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.nutz.img.Images;
import org.nutz.lang.Files;
import org.nutz.lang.Lang;
import org.nutz.lang.Stopwatch;
import org.nutz.lang.Strings;
import org.nutz.lang.util.Disks;

public class SwiperTest {

    /**
     * Root of the frame folders; frame files are named with four zero-padded digits, such as
     * 0071.png.
     */
    private static String homePath = "~/workspace/dnet/swiper/video_frames/";

    public static void main(String[] args) {
        Stopwatch sw = Stopwatch.begin();
        // Traces demo_0 from frame 71, its first key frame, through frame 500 inclusive.
        __trace_frames_in_folder("demo_0", 71, 500);
        sw.stop();
        System.out.println("All Done in " + sw.toString());
    }

    static void __show_grid(String dirName, int frNb, SwRect... rects) {
        // Zero-padded to four digits, e.g. frame 71 becomes 0071.png, matching the frame file
        // names.
        String fnm = String.format("%04d.png", frNb);
        SwiperFrame fr = new SwiperFrame(Disks.appendPath(homePath,
                                                          dirName,
                                                          "frames",
                                                          fnm));

        List<SwiperGrid> gridList = new ArrayList<SwiperGrid>(10);

        for (SwRect rect : rects) {
            // 16-pixel steps; setRectForStep then derives the node counts from each rectangle and
            // allocates pixels, which has to happen before fill.
            SwiperGrid grid = SwiperGrid.step(16, 16);
            grid.setRectForStep(rect);
            fr.fill(grid);

            System.out.println(grid.toString());

            gridList.add(grid);
        }

        // 输出到文件
        BufferedImage im = fr.overlapGrids(-2, gridList);
        String taNm = String.format("%04d.png", frNb);
        // The output file takes the same name as the input frame.
        File ta = Files.createFileIfNoExists2(Disks.appendPath(homePath,
                                                               dirName,
                                                               "output",
                                                               taNm));
        Images.write(im, ta);
    }

    static void __trace_obj_in_two_frames(String dirName, int frBegin, int frEnd) {
        // 加载图像
        String fnm0 = String.format("%04d.png", frBegin);
        String fnm2 = String.format("%04d.png", frEnd);

        SwiperFrame fr0 = new SwiperFrame(Disks.appendPath(homePath,
                                                           dirName,
                                                           "frames",
                                                           fnm0));
        SwiperFrame fr2 = new SwiperFrame(Disks.appendPath(homePath,
                                                           dirName,
                                                           "frames",
                                                           fnm2));

        // An 8 by 8 lattice, that is 9 by 9 nodes; setRectForN below derives the steps, e.g. the
        // demo_0 width 295 gives stepX 36.
        SwiperGrid grid = SwiperGrid.create(8, 8);

        SwRect rect = null;

        // Only demo_0 and x25 have a start rectangle, and rect is used below without a check, so
        // dirName must be one of them.
        if ("demo_0".equals(dirName)) {
            rect = new SwRect(843, 325, 295, 301);
        } else if ("x25".equals(dirName)) {
            rect = new SwRect(789, 269, 219, 358);
        }
        grid.setRectForN(rect);
        fr0.fill(grid);

        System.out.println(grid.toString());

        SwiperTracert tra = new SwiperTracert();
        tra.setGrid(grid);
        tra.setWidth(rect.width());
        tra.setHeight(rect.height());
        tra.setName("Item_" + fr0.getFrameNumber());

        System.out.println("Before Trace: " + tra.toString());

        Stopwatch sw = Stopwatch.begin();
        // trace repositions tra's grid inside fr2 and records the best rank it found.
        tra.trace(fr2);
        sw.stop();

        System.out.printf("Trace %dms => %s\n", sw.du(), tra.toString());
        System.out.println(Strings.dup('-', 60));
        System.out.println("Grid:");
        // Clone and refill so the printed grid shows fr2's values at the traced position while
        // tra's grid keeps the start frame's values.
        SwiperGrid g2 = tra.getGrid().clone();
        fr2.fill(g2);
        System.out.println(g2);
        System.out.println(Strings.dup('-', 60));
        System.out.println("Diff:");
        System.out.println(g2.diffPixels(tra.getGrid()));
        // The order is the reverse of trace, which calls rank on the tracker's grid with the
        // sampled copy as argument.
        System.out.printf("Rank:%s\n", g2.rank(tra.getGrid()));
        System.out.println(Strings.dup('-', 60));

        // 将追踪的结果输出到图像
        BufferedImage im = tra.isGone() ? fr2.getImage() : fr2.overlap(Lang.list(tra));

        String fnm = String.format("%04d.png", fr2.getFrameNumber());
        File ta = Files.createFileIfNoExists2(Disks.appendPath(homePath,
                                                               dirName,
                                                               "output",
                                                               fnm));
        Images.write(im, ta);
    }

    static void __trace_frames_in_folder(String dirName, int frBegin, int frEnd) {
        // Key frames: frame number mapped to the rectangle where a new tracker starts.
        Map<Integer, SwRect> map = new HashMap<Integer, SwRect>();
        // DEMO_0
        if ("demo_0".equals(dirName)) {
            map.put(71, new SwRect(843, 325, 295, 301));
            map.put(401, new SwRect(914, 216, 282, 345));
        }
        // X25
        else if ("x25".equals(dirName)) {
            map.put(1464, new SwRect(789, 269, 219, 358));
        }

        List<SwiperTracert> traList = new ArrayList<SwiperTracert>(3);

        // Every number in the range is loaded as a file, so frames must run without gaps.
        for (int i = frBegin; i <= frEnd; i++) {
            Stopwatch sw = Stopwatch.begin();

            String fnm = String.format("%04d.png", i);
            SwiperFrame fr = new SwiperFrame(Disks.appendPath(homePath,
                                                              dirName,
                                                              "frames",
                                                              fnm));
            sw.stop();
            long duRead = sw.du();

            // 逐个追踪
            sw.start();
            // Gone trackers are collected first and removed after the loop, since removing from
            // traList while iterating over it would throw ConcurrentModificationException.
            List<SwiperTracert> delList = new ArrayList<SwiperTracert>(traList.size());
            for (SwiperTracert tra : traList) {
                tra.trace(fr);
                // 如果追踪的元素在当前帧找不到了，标识删除列表
                if (tra.isGone())
                    delList.add(tra);
            }
            // 删除追踪列表中溢出的元素
            for (SwiperTracert tra : delList)
                traList.remove(tra);
            sw.stop();
            long duTra = sw.du();

            // 检查是否为重点关注帧
            SwRect rect = map.get(fr.getFrameNumber());
            // 放入追踪列表
            if (null != rect) {
                sw.start();
                SwiperGrid grid = SwiperGrid.step(16, 16);
                grid.setRectForStep(rect);
                fr.fill(grid);

                SwiperTracert tra = new SwiperTracert();
                tra.setGrid(grid);
                tra.setWidth(rect.width());
                tra.setHeight(rect.height());
                tra.setName("Item_" + i);

                // The tracker is added after this frame's tracing, so it is first traced in the
                // next frame.
                traList.add(tra);
                sw.stop();
                System.out.printf(" ++ found ! %s : %sms\n", tra.getName(), sw.du());
            }

            // 将追踪的结果输出到图像
            sw.start();
            // Draws all remaining trackers onto the frame; with none left, the image is written
            // without marks.
            BufferedImage im = fr.overlap(traList);
            File ta = Files.createFileIfNoExists2(Disks.appendPath(homePath,
                                                                   dirName,
                                                                   "output",
                                                                   fnm));
            Images.write(im, ta);
            sw.stop();
            long duWrite = sw.du();

            // 输出日志
            System.out.printf(	"%04d. %d objs [R:%d,T:%d,W:%d]ms\n",
                                fr.getFrameNumber(),
                                traList.size(),
                                duRead,
                                duTra,
                                duWrite);
            for (SwiperTracert tra : traList) {
                System.out.printf("   - %s\n", tra.toString());
            }
        }
    }
}

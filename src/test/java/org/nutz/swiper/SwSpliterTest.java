/*
 * Splits a 200 by 60 frame holding two textured boxes with one tracker over x 10 to 49, then
 * checks which columns the splitter paints.
 */
package org.nutz.swiper;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.nutz.lang.Lang;

public class SwSpliterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void paintsThePlainColumnsRightOfTheTracker() throws Exception {
        // boxes of random black and white at x 80..99 and 140..159
        BufferedImage im = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB);
        // A fixed seed keeps the texture the same on every run.
        Random r = new Random(1);
        for (int y = 0; y < 60; y++)
            for (int x = 0; x < 200; x++) {
                boolean box = y >= 10 && y < 50 && (x >= 80 && x < 100 || x >= 140 && x < 160);
                im.setRGB(x, y, box ? (r.nextBoolean() ? 0xFFFFFF : 0) : TestFrames.BG);
            }
        // SwFrame parses the frame number from the file name, so it must be digits.
        File f = new File(tmp.getRoot(), "0001.png");
        ImageIO.write(im, "png", f);

        SwFrame fr = new SwFrame(f.getPath());
        SwTracert tra = new SwTracert();
        tra.setGrid(SwiperGrid.create(4, 4).setRectForN(new SwRect(10, 10, 40, 40)));
        // With left 10 and width 40, column 50 is the first right of the tracker.
        tra.setWidth(40);
        new SwSpliter().split(fr, Lang.list(tra));

        BufferedImage out = fr.getImage();
        for (int x : new int[]{20, 49, 85, 99, 140, 159})
            assertEquals("column " + x, im.getRGB(x, 30), out.getRGB(x, 30));
        // At y 5, above the boxes, columns outside the boxes from 50 onward are expected painted
        // redder than the background.
        for (int x : new int[]{50, 79, 100, 120, 160, 199}) {
            int px = out.getRGB(x, 5);
            assertTrue("column " + x, px != im.getRGB(x, 5) && (px & 0xFF0000) > (TestFrames.BG & 0xFF0000));
        }
    }
}

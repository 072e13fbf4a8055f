/*
 * Marks candidate vertical split lines in a frame to the right of all tracked objects. split finds
 * the rightmost tracert edge, stores each remaining pixel column's gray range in an SwSample, and
 * fills a one-pixel, half-transparent red strip over each column whose range is within [minSample,
 * maxSample] and below the average times aveRate.
 */
package org.nutz.swiper;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

import org.nutz.img.Colors;
import org.nutz.peep.Pe;

public class SwSpliter {

    private float minSample;
    private float maxSample;
    private double aveRate;

    /**
     * The defaults accept every range in [0,1] and compare each column against the plain average.
     */
    public SwSpliter() {
        this(0f, 1f, 1.0);
    }

    public SwSpliter(float minSample, float maxSample, double aveRate) {
        this.minSample = minSample;
        this.maxSample = maxSample;
        this.aveRate = aveRate;
    }

    public void split(SwFrame fr, List<SwTracert> traList) {
        // 计算最右的位置
        int left = 0;
        for (SwTracert tra : traList) {
            left = Math.max(left, tra.getRight());
        }
        // 准备采样区间
        Graphics2D g2d = fr.g2D();
        g2d.setColor(Colors.as("rgba(255,0,0,0.5)"));
        BufferedImage im = fr.getImage();
        int h = fr.getHeight();
        SwSample ss = new SwSample(Math.max(0, im.getWidth() - left));

        // 每一列的采样值是其灰度的极差
        for (int i = 0; i < ss.data.length; i++) {
            int maxGray = 0;
            int minGray = 255;
            for (int y = 0; y < h; y++) {
                int gray = Pe.rgbToGrayValue(im.getRGB(left + i, y));
                maxGray = Math.max(maxGray, gray);
                minGray = Math.min(minGray, gray);
            }
            // The range is normalised to [0,1]: a column whose grays run from 50 to 200 samples
            // 150/255, about 0.588.
            double sample = (maxGray - minGray) / 255.0;
            ss.data[i] = sample;
            ss.max = Math.max(ss.max, sample);
            ss.min = Math.min(ss.min, sample);
        }

        // 内容少于平均的列就是分割线
        double limit = ss.getAverage() * aveRate;
        for (int i = 0; i < ss.data.length; i++) {
            double sample = ss.data[i];
            if (sample >= minSample && sample <= maxSample && sample < limit)
                g2d.fillRect(left + i, 0, 1, h);
        }
    }

}

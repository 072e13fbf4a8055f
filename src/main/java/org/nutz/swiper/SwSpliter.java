package org.nutz.swiper;

import java.awt.Graphics2D;
import java.util.List;

import org.nutz.img.Colors;

/**
 * Splits a frame against the listed tracers, bounded by sample limits and an average rate.
 */
public class SwSpliter {

    private float minSample;
    private float maxSample;
    private double aveRate;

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
            // Starts at 0, so an empty list leaves the scan position at the frame's left edge.
            left = Math.max(left, tra.getRight());
        }
        // 准备采样区间
        Graphics2D g2d = fr.g2D();
        g2d.setColor(Colors.as("rgba(255,0,0,0.5)"));
    }

}

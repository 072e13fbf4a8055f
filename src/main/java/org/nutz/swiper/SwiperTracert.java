/*
 * Follows one sampled region from frame to frame by sliding its grid leftwards one pixel at a time
 * and scoring each position against the grid's stored pixel values. trace sets referRank to the
 * best score above 0.96 and rankCount to the number of scores computed, and isGone reports true
 * when no position reached that threshold. width and height only size the drawn box and the
 * printed line.
 */
package org.nutz.swiper;

public class SwiperTracert {

    private String name;

    private SwiperGrid grid;

    private int width;

    private int height;

    /**
     * Best rank from the latest trace call, left at 0 when nothing passed the threshold.
     */
    private double referRank;

    private int rankCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SwiperGrid getGrid() {
        return grid;
    }

    public void setGrid(SwiperGrid grid) {
        this.grid = grid;
    }

    public int getTop() {
        return this.grid.top;
    }

    public int getLeft() {
        return this.grid.left;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getReferRank() {
        return referRank;
    }

    public int getRankCount() {
        return rankCount;
    }

    public void trace(SwiperFrame fr) {
        // Reset first, so a tracker that found nothing in this frame reports gone even if it
        // matched in the previous one.
        referRank = 0;

        SwiperGrid g2 = this.grid.clone();
        fr.fill(g2);

        // The grid's own pixels stay the reference: g2 is a fresh clone filled from fr, and moveTo
        // below changes only the grid's position.
        double rank2 = this.grid.rank(g2);

        rankCount = 1;

        if (__is_rank_ava(rank2))
            referRank = rank2;

        // 左移的下限：网格整体移出画面左侧
        int minLeft = 0 - this.grid.stepX * this.grid.nX;

        // 向左移动
        while (g2.left > minLeft) {
            SwiperGrid g3 = g2.clone().moveX(-1);
            fr.fill(g3);
            double rank3 = this.grid.rank(g3);
            rankCount++;

            // 之前已经找到了内容，那么如果得到的参考值不如上次好就返回
            if (__is_rank_ava(referRank) && rank3 < rank2) {
                break;
            }

            // 记录最好的匹配值
            if (__is_rank_ava(rank3) && rank3 > rank2) {
                rank2 = rank3;
                referRank = rank3;
            }

            // 继续向外扩展
            g2 = g3;

            // The tracked grid follows every step taken, so after a break it sits at the last
            // position before the worse one.
            this.grid.moveTo(g2);
        }
    }

    public boolean isGone() {
        return !__is_rank_ava(referRank);
    }

    private boolean __is_rank_ava(double rank) {
        // A rank must exceed 0.96: 0.99 counts as found, 0.96 itself does not.
        return rank > 0.96;
    }

    @Override
    public String toString() {
        return String.format("%-8s(ltwh)R%-2d=%.6f | %3d,%3d,%3d,%3d",
                             getName(),
                             getRankCount(),
                             getReferRank(),
                             getLeft(),
                             getTop(),
                             getWidth(),
                             getHeight());
    }

}

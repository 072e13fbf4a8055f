/*
 * Follows one object across frames through a grid of sampled cells. trace refills a clone of the
 * grid from the new frame and ranks it against the stored grid. It then shifts the clone with
 * moveX(-1) each round and moves the stored grid to any position that ranks higher and above 0.8.
 * It stops on a zero rank, on a fall of more than 0.05 below the best rank once one qualifies, or
 * at the left bound, and isGone tells whether no rank above 0.8 was found.
 */
package org.nutz.swiper;

public class SwTracert {

    private String name;

    private SwiperGrid grid;

    private int width;

    private int height;

    /**
     * Set to 0 at the start of every trace and raised only to ranks above 0.8, so it stays 0 when
     * the object was not matched.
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
        return grid.top;
    }

    public int getLeft() {
        return grid.left;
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

    public int getRight() {
        return grid.left + width;
    }

    public int getBottom() {
        return grid.top + height;
    }

    public double getReferRank() {
        return referRank;
    }

    public int getRankCount() {
        return rankCount;
    }

    public void trace(SwFrame fr) {
        trace(fr, 1, 1);
    }

    /**
     * sampleRadius is turned into a sample width and height through the grid's step multipliers.
     */
    public void trace(SwFrame fr, float sampleRadius) {
        trace(fr, grid.multiplyStepX(sampleRadius), grid.multiplyStepY(sampleRadius));
    }

    public void trace(SwFrame fr, int sampleW, int sampleH) {
        // 初始化参考比较值
        referRank = 0;

        // 准备第一个采样对象(当前grid)
        SwiperGrid g2 = grid.clone();
        fr.fill(g2, sampleW, sampleH);

        // 打个分
        float rank2 = grid.rank(g2);
        rankCount = 1;

        // 打印一下
        System.out.printf("%d: %s\n", rankCount, rank2);

        // 有效的话，就把这个作为比较的参考
        if (__is_rank_ava(rank2)) {
            referRank = rank2;
        }

        // 看看他向左走了几格才勉强消失
        int minLeft = 0 - grid.multiplyStepX(grid.nX);
        while (g2.left > minLeft) {
            // 肯定在向左走
            SwiperGrid g3 = g2.clone().moveX(-1);

            // 采样
            fr.fill(g3, sampleW, sampleH);

            // 打分
            float rank3 = grid.rank(g3);
            rankCount++;

            // 啊还差点掉档了。。
            if (rank3 <= 0) {
                break;
            }

            // 现在分数比刚才的猛降？这不科学
            // 追尾或者开火了。。不算啊
            if (__is_rank_ava(referRank) && (rank2 - rank3) > 0.05) {
                return;
            }

            // 还活着，才好判定位移
            if (__is_rank_ava(rank3) && rank3 > rank2) {
                rank2 = rank3;
                referRank = rank3;
                grid.moveTo(g3);
            }

            // 推进循环
            g2 = g3;
        }

    }

    public boolean isGone() {
        return !__is_rank_ava(referRank);
    }

    private boolean __is_rank_ava(double rank) {
        return rank > 0.8;
    }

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

/*
 * Records which of a fixed number of buckets over 0..255 have been hit and how often. add maps a
 * value through gray to a bucket, setting its flag in data and counting it in nbs. getArray, count
 * and countRate read the flags, getNumber reads the counts, and clear resets both arrays so the
 * instance can be reused.
 */
package org.nutz.peep;

import java.util.Arrays;

/**
 * 这个类记录了一个{0,1,2,...255}范围内所有数值的出现情况
 * 
 */
public class Pe256Index {

    private int level;
    private float unit;
    private boolean[] data;
    private int[] nbs;

    /**
     * 256级索引
     */
    public Pe256Index() {
        this(256);
    }

    /**
     * 自定义级数
     * 
     * @param level
     *            0~255 之间的一个数，是对这个范围的划分，比如 8 表示把 0~255 的整数均分为 8 个级别数字
     */
    public Pe256Index(int level) {
        this.level = level;
        // unit is the bucket width in value terms: level 8 gives 32.0, so value 100 lands in
        // bucket 3.
        this.unit = 256 / (float) level;
        this.data = new boolean[this.level];
        this.nbs = new int[this.level];
    }

    /**
     * 清除所有的记录
     */
    public void clear() {
        Arrays.fill(data, false);
        Arrays.fill(nbs, 0);
    }

    /**
     * 记录一个数值，把对应级别的值设置为 true， 如果这个数值不在 0~255 范围内，则不做任何处理
     * 
     * @param v
     *            一个给定的数值
     */
    public void add(int v) {
        // 无视非法数字
        if (v < 0 || v >= 256)
            return;

        // 计算级别
        int gray = gray(v);
        // 记录级别
        data[gray] = true;
        nbs[gray]++;
    }

    /**
     * 给定一个数值，返回其所属与其级别的分级值
     * 
     * @param v
     *            数值
     * @return 分级值
     */
    public int gray(int v) {
        // When level is 256 or more, unit is at most 1 and values map to themselves, so buckets
        // above 255 stay empty.
        if (unit > 1f) {
            return (int) (v / unit);
        }
        return v;
    }

    /**
     * @return 获得一个包含了所有被记录数字的列表
     */
    public int[] getArray() {
        int[] list = new int[level];
        int len = 0;
        for (int gray = 0; gray < this.level; gray++) {
            if (data[gray]) {
                list[len++] = gray;
            }
        }
        // Trims the scratch array to the len bucket indexes found, in ascending order.
        return Arrays.copyOf(list, len);
    }

    /**
     * @param v
     *            给定的一个值
     * @return 这个值在本索引集合中出现过多少次
     */
    public int getNumber(int v) {
        // Unlike add, there is no range check here, so v must lie in 0..255.
        int gray = this.gray(v);
        return this.nbs[gray];
    }

    /**
     * @return 索引集合包含多少个已经记录过的数值
     */
    public int count() {
        int len = 0;
        for (int gray = 0; gray < this.level; gray++) {
            if (data[gray]) {
                len++;
            }
        }
        return len;
    }

    /**
     * @return 已经记录数量在全部可记录数量的占比，如果全部被记录，这个值就是 1.0f
     */
    public float countRate() {
        // For example, 3 hit buckets out of 8 gives 0.375.
        return (float) this.count() / this.level;
    }

    @Override
    public String toString() {
        int[] list = this.getArray();
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%d levels has %d items:\n", this.level, list.length));
        for (int i = 0; i < list.length; i++) {
            int gray = list[i];
            int nb = this.nbs[gray];
            // Each row shows the position, the bucket index in hex and decimal, and its hit count.
            sb.append(String.format("%3d #%02X(%3d) : %4d times\n", i, gray, gray, nb));
        }
        return sb.toString();
    }
}

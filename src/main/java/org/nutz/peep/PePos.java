package org.nutz.peep;

/**
 * 表示一个图片里的坐标位置的点
 * 
 */

public class PePos {

	/**
	 * Public and mutable, with no bounds check against any image.
	 */
	public int x;

	public int y;

	/**
	 * 用XY值初始化一个位置
	 * @param x X轴
	 * @param y Y轴
	 */
	public PePos(int x, int y) {
		this.x = x;
		this.y = y;
	}

}

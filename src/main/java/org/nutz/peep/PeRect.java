package org.nutz.peep;

/**
 * 表示一块矩形区域，有上、下、左、右四个边的坐标，以及宽高两个尺寸
 * 
 */
public class PeRect {

	private int top;

	private int left;

	private int width;

	private int height;

	private int right;

	private int bottom;

	/**
	 * 用左，上，宽，高初始化一个矩形区域
	 * 
	 * @param l
	 *            左边界坐标
	 * @param t
	 *            上边界坐标
	 * @param w
	 *            宽度
	 * @param h
	 *            高度
	 * @return 矩形区域
	 */
	public static PeRect ltwh(int l, int t, int w, int h) {
		PeRect re = new PeRect();
		re.top = t;
		re.left = l;
		re.width = w;
		re.height = h;

		// right and bottom are exclusive. Example: ltwh(2,3,4,5) gives right 6 and bottom 8.
		re.right = l + w;
		re.bottom = t + h;

		return re;
	}

	/**
	 * 用左，上，下，右初始化一个矩形区域
	 * 
	 * @param l
	 *            左边界坐标
	 * @param t
	 *            上边界坐标
	 * @param b
	 *            底部的坐标
	 * @param r
	 *            右部坐标
	 * @return 矩形区域
	 */
	public static PeRect ltbr(int l, int t, int b, int r) {
		// The arguments run left, top, bottom, right. An empty or inverted area returns null.
		if (b > t && r > l) {
			PeRect re = new PeRect();
			re.top = t;
			re.left = l;
			re.width = r - l;
			re.height = b - t;

			re.right = r;
			re.bottom = b;

			return re;
		}
		// 非法矩形返回null
		return null;
	}

	/**
	 * @return 上边界坐标
	 */
	public int top() {
		return top;
	}

	/**
	 * @return 左边界坐标
	 */
	public int left() {
		return left;
	}

	/**
	 * @return 宽度
	 */
	public int width() {
		return width;
	}

	/**
	 * @return 高度
	 */
	public int height() {
		return height;
	}

	/**
	 * @return 右边界坐标
	 */
	public int right() {
		return right;
	}

	/**
	 * @return 底部边界坐标
	 */
	public int bottom() {
		return bottom;
	}

	/**
	 * 利用新的左值更新矩形区域
	 * 
	 * @param left
	 *            左边的值
	 * @return 这个矩形对象自身
	 */
	public PeRect left(int left) {
		this.left = left;
		// right stays fixed and width is recomputed. Nothing stops width from reaching zero or
		// below.
		this.width = this.right - left;
		return this;
	}

	@Override
	public PeRect clone() {
		// Rebuilding through ltwh recomputes right and bottom from left/top/width/height.
		return PeRect.ltwh(this.left, this.top, this.width, this.height);
	}

	@Override
	public String toString() {
		return String.format("LTWH{%d,%d,%d,%d}BR{%d,%d}", left, top, width, height, right, bottom);
	}
}

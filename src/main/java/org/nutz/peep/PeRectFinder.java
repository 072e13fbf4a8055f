package org.nutz.peep;

import java.util.LinkedList;
import java.util.List;

/**
 * 这个类用来在图片上标识出极大的矩形，其矩形是由顶点出发的。扫描过的背景点会被标记为负值
 * 
 */
public class PeRectFinder {

	/**
	 * This is the same array the PeImage holds. Values above 0 are foreground, 0 is unscanned
	 * background, and negative values are marks that count as background.
	 */
	protected int[] data;

	protected int width;

	protected int height;

	public PeRectFinder(PeImage pi) {
		this.data = pi.data;
		this.width = pi.width;
		this.height = pi.height;
	}

	public List<PeRect> find() {
		List<PeRect> list = new LinkedList<PeRect>();
		// 开始洪水填充
		int currentY = 0;
		while (currentY < this.height) {
			// 找到第一个点
			PePos pT = scanH_right_down(currentY, 0, this.width, -1);
			// 找不到了，完成扫描
			if (null == pT) {
				break;
			}

			// 找到第一个点上左右的底部点
			PePos pL = scan_V_down_left(pT.x - 1, pT.y, -2);
			PePos pR = scan_V_down_right(pT.x + 1, pT.y, -3);

			// 确定一个点下边的扫描值
			int nextY = Math.max(pL.y, pR.y) + 1;

			// 搞定右下的底部点
			PePos pB = scanH_right_down2(nextY, pL.x + 2, pR.x, -4);
			// 也许是最下面了
			if (null == pB) {
				// No fully background row was found, so the bottom is taken as the image height.
				pB = new PePos(0, this.height);
			}

			// 形成矩形区域
			PeRect re = PeRect.ltbr(pL.x + 1, pT.y, pB.y, pR.x);
			
			if (null != re) {
				list.add(re);
			}

			// 从顶点的下一行继续扫描
			currentY = pT.y + 1;
		}
		return list;
	}

	/**
	 * Returns the first row from startY where every pixel in [x1, x2) is at most 0, with x set to
	 * x2. Zeros passed on the way are marked. Returns null if no such row exists.
	 */
	private PePos scanH_right_down2(int startY, int x1, int x2, int mark) {
		for (int y = startY; y < this.height; y++) {
			int x = x1;
			int i = y * width + x1;
			for (; x < x2 && data[i] <= 0; i++, x++) {
				if (data[i] == 0) {
					data[i] = mark;
				}
			}
			if (x == x2)
				return new PePos(x, y);
		}
		return null;
	}

	/**
	 * Walks columns leftwards from startX. Each column is followed down to its first foreground
	 * pixel. The walk stops at the first column with no foreground below startY and returns that
	 * column, with the deepest hit row of the columns walked. If every column has foreground, x
	 * ends at -1.
	 */
	private PePos scan_V_down_left(int startX, int startY, int mark) {
		int maxY = startY;
		int x = startX;
		for (; x >= 0; x--) {
			int y = startY;
			int i = y * this.width + x;
			for (; y < this.height; y++) {
				if (data[i] > 0) {
					maxY = Math.max(maxY, y);
					break;
				} else if (data[i] == 0) {
					data[i] = mark;
				}
				i += this.width;
			}
			// 这一列直到底部都没有遇到前景点，停止扫描
			if (y == this.height) {
				break;
			}
		}
		return new PePos(x, maxY);
	}

	/**
	 * Mirror of the left scan. If every column has foreground, x ends at width.
	 */
	private PePos scan_V_down_right(int startX, int startY, int mark) {
		int maxY = startY;
		int x = startX;
		for (; x < this.width; x++) {
			int y = startY;
			int i = y * this.width + x;
			for (; y < this.height; y++) {
				if (data[i] > 0) {
					maxY = Math.max(maxY, y);
					break;
				} else if (data[i] == 0) {
					data[i] = mark;
				}
				i += this.width;
			}
			// 这一列直到底部都没有遇到前景点，停止扫描
			if (y == this.height) {
				break;
			}
		}
		return new PePos(x, maxY);
	}

	/**
	 * Returns the first pixel above 0, scanning row by row from startY within [x1, x2). Zeros
	 * passed are marked. Returns null when none is left.
	 */
	private PePos scanH_right_down(int startY, int x1, int x2, int mark) {
		for (int y = startY; y < this.height; y++) {
			int x = x1;
			int i = y * width + x1;
			for (; x < x2 && data[i] <= 0; i++, x++) {
				if (data[i] == 0) {
					data[i] = mark;
				}
			}
			if (x < x2)
				return new PePos(x, y);
		}
		return null;
	}
}

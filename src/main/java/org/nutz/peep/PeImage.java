package org.nutz.peep;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import org.nutz.lang.Lang;

/**
 * 一个 PeImage 对象，包含了一块 RGB 颜色的数组，并且提供了一系列Api能将内部颜色进行变换
 */public class PeImage {

	/**
	 * Pixels are stored row by row, index y * width + x, one packed int per pixel. The length is
	 * always width * height.
	 */
	protected int[] data;

	protected int width;

	protected int height;

	public PeImage(int w, int h) {
		this.width = w;
		this.height = h;
		this.data = new int[width * height];
	}

	/**
	 * 根据一个数值填充整个区域
	 * 
	 * @param d
	 *            填充这个数字
	 */
	public PeImage fillBy(int d) {
		Arrays.fill(this.data, d);
		return this;
	}

	/**
	 * 根据一个图片和给定的偏移值，填充本图片，如果图片尺寸不一样，会超出部分则被被忽略
	 * 
	 * @param im
	 *            用来填充本图片的源图片
	 * @param offsetX
	 *            源图片填充时候忽略的X轴偏移
	 * @param offsetY
	 *            源图片填充时候忽略的Y轴偏移
	 */
	public PeImage fillBy(BufferedImage im, int offsetX, int offsetY) {
		int x2 = Math.min(im.getWidth(), offsetX + this.width);
		int y2 = Math.min(im.getHeight(), offsetY + this.height);
		int w = x2 - offsetX;
		int h = y2 - offsetY;
		// Copies the overlap of im, starting at (offsetX, offsetY), into this image's top-left
		// corner. Passing this.width as scansize keeps each row on this image's stride. Pixels
		// outside the overlap keep their old values. getRGB values carry alpha in the top byte.
		im.getRGB(offsetX, offsetY, w, h, data, 0, this.width);
		return this;
	}

	/**
	 * 根据一个 PeImage 图像，用源图像尺寸的左上角为 (0,0) 填充自身<br>
	 * 为了尽可能少复制，如果目标和源左上偏移均为 0 并且尺寸都相同，则会直接复制数据
	 * 
	 * @param src
	 *            源图像
	 * @param srcX
	 *            源图像的左上 X
	 * @param srcY
	 *            源图像的左上 Y
	 * @param autoBoundaryCheck
	 *            是否自动检查边界
	 * 
	 * @see #fillBy(int, int, int, int, int[], int, int, int, int, boolean)
	 */
	public PeImage fillBy(PeImage src,
						  int srcX,
						  int srcY,
						  boolean autoBoundaryCheck) {
		return fillBy(0, 0, width, height, src.data, src.width, src.height, srcX, srcY, autoBoundaryCheck);
	}

	/**
	 * 根据一个同样格式的数组填充本对象
	 * 
	 * @param x
	 *            填充的左上 X
	 * @param y
	 *            填充的左上 Y
	 * @param w
	 *            填充的宽度(数组拷贝的宽度)
	 * @param h
	 *            填充的高度(数组拷贝的高度)
	 * @param src
	 *            源数组
	 * @param srcWidth
	 *            源数组的宽度
	 * @param srcHeight
	 *            源数组的高度
	 * @param srcX
	 *            源数组的截取区域左上 X
	 * @param srcY
	 *            源数组的截取区域左上 Y
	 * @param autoBoundaryCheck
	 *            如果指定为 true,那么当会自动向左上方调整指定的右下区域，以防 ArrayIndexOutOfBoundsException
	 * @return 自身
	 */
	public PeImage fillBy(int x,
						  int y,
						  int w,
						  int h,
						  int[] src,
						  int srcWidth,
						  int srcHeight,
						  int srcX,
						  int srcY,
						  boolean autoBoundaryCheck) {
		// 如果是精确的相等，尝试直接拷贝数据
		if (	0 == x && 0 == y 
				&& 0 == srcX && 0 == srcY 
				&& w == width &&  h == height 
				&& srcWidth == this.width && srcHeight == this.height 
				&& this.data.length <= src.length) {
			// When position, size and stride all coincide, the whole buffer is copied in one call
			// instead of row by row.
			System.arraycopy(src, 0, data, 0, this.data.length);
			return this;
		}

		// 自动边界检查
		if (autoBoundaryCheck) {
			// Shifts the source origin up or left so the w×h window ends inside src. w and h are
			// kept, so the destination window must already fit this image. Example: srcWidth 10,
			// srcX 8, w 4 makes srcX 6.
			int x0 = srcX + w;
			int y0 = srcY + h;
			if (x0 > srcWidth)
				srcX -= x0 - srcWidth;
			if (y0 > srcHeight)
				srcY -= y0 - srcHeight;
		}
		// 预先计算一下目标写入的宽度和高度
		else {
			// Clips w and h to whatever fits in both images. Example: width 10, x 8, w 5 gives i_w
			// 2.
			int i_w = Math.min(this.width, x + w) - x;
			int i_h = Math.min(this.height, y + h) - y;
			int s_w = Math.min(srcWidth, srcX + w) - srcX;
			int s_h = Math.min(srcHeight, srcY + h) - srcY;
			w = Math.min(i_w, s_w);
			h = Math.min(i_h, s_h);
		}

		// 实际填充图片
		if (w > 0 && h > 0) {
			// 逐行拷贝
			for (int i = 0; i < h; i++) {
				// Rows are copied one at a time because the source and this image can have
				// different widths.
				int i_start = (i + y) * width + x;
				int s_start = (i + srcY) * srcWidth + srcX;
				System.arraycopy(src, s_start, data, i_start, w);
			}
		}

		return this;
	}

	/**
	 * 将给定的图像插值缩放到自身尺寸,并返回自身
	 * 
	 * @param im
	 *            给定的图像
	 * @param offsetX
	 *            图像相对左上的 X 偏移
	 * @param offsetY
	 *            图像相对左上的 Y 偏移
	 * @param sampleW
	 *            采样时候的宽度
	 * @param sampleH
	 *            采样时候的高度
	 * @return 自身图像
	 */
	public PeImage zoomBy(BufferedImage im,
						  int offsetX,
						  int offsetY,
						  int sampleW,
						  int sampleH) {
		int imW = im.getWidth();
		int imH = im.getHeight();

		// Source pixels after the offset per output pixel. Example: a 200-wide source with offsetX
		// 0 zoomed into 50 gives 4.0, so output x 3 samples source x 12.
		float stepX = (float) (imW - offsetX) / this.width;
		float stepY = (float) (imH - offsetY) / this.height;

		// pi is a reused sampleW×sampleH window. Each output pixel is the average of the window
		// placed at its sample point.
		PeImage pi = new PeImage(sampleW, sampleH);

		for (int y = 0; y < this.height; y++) {
			for (int x = 0; x < this.width; x++) {
				int imX = offsetX + (int) (x * stepX);
				int imY = offsetY + (int) (y * stepY);
				pi.fillBy(im, imX, imY);
				data[y * this.width + x] = pi.getAverage();
			}
		}

		return this;
	}

	/**
	 * 将给定的图像插值缩放到自身尺寸,并返回自身
	 * 
	 * @param im
	 *            给定的图像
	 * @param offsetX
	 *            图像相对左上的 X 偏移
	 * @param offsetY
	 *            图像相对左上的 Y 偏移
	 * @param sampleW
	 *            采样时候的宽度
	 * @param sampleH
	 *            采样时候的高度
	 * @return 自身图像
	 */
	public PeImage zoomBy(PeImage im,
						  int offsetX,
						  int offsetY,
						  int sampleW,
						  int sampleH) {
		int imW = im.width;
		int imH = im.height;

		float stepX = (float) (imW - offsetX) / this.width;
		float stepY = (float) (imH - offsetY) / this.height;

		PeImage pi = new PeImage(sampleW, sampleH);

		for (int y = 0; y < this.height; y++) {
			for (int x = 0; x < this.width; x++) {
				int imX = offsetX + (int) (x * stepX);
				int imY = offsetY + (int) (y * stepY);
				// With the boundary check on, windows near the edge of im are shifted back inside
				// rather than clipped.
				pi.fillBy(im, imX, imY, true);
				data[y * this.width + x] = pi.getAverage();
			}
		}

		return this;
	}

	/**
	 * 将图片内的像素点进行 wXh 区域的平滑处理
	 * 
	 * @param w
	 *            区域宽度
	 * @param h
	 *            区域高度
	 * @return 自身
	 */
	public PeImage smooth(int w, int h) {
		// A 1×1 window would average each pixel with itself, so the work is skipped.
		if (w > 1 || h > 1) {
			PeImage pi = new PeImage(w, h);
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// The window is anchored at (x,y), not centred on it. It reads from this image
					// while it is being overwritten, so later windows include pixels already
					// smoothed earlier in the scan.
					pi.fillBy(this, x, y, true);
					data[y * this.width + x] = pi.getAverage();
				}
			}
		}
		return this;
	}

	/**
	 * 循环每一个像素点，调用一个过滤器进行变换
	 * 
	 * @param flt
	 *            过滤器
	 * @return 自身
	 */
	public PeImage each(PxFlt flt) {
		if (null != flt)
			for (int i = 0; i < this.data.length; i++) {
				this.data[i] = flt.filter(this.data[i]);
			}
		return this;
	}

	/**
	 * 计算与另外一个 PeImage 对象的差. 每个像素点将会是差值
	 * 
	 * @param pi
	 *            另外一个对象
	 * @param flt
	 *            过滤器，可以为空
	 * @return 自身
	 */
	public PeImage diff(PeImage pi, PxFlt flt) {
		if (this.width != pi.width || this.height != pi.height)
			throw Lang.makeThrow("Unmatched size: (%dx%d) != (%dx%d)",
								 this.width,
								 this.height,
								 pi.width,
								 pi.height);
		if (null == flt) {
			for (int i = 0; i < data.length; i++) {
				// Plain int subtraction, with no clamping and no per-channel split. Borrows cross
				// channels and the result can be negative. Example: 0x000001 - 0x000100 = -255.
				data[i] = data[i] - pi.data[i];
			}
		} else {
			for (int i = 0; i < data.length; i++) {
				data[i] = flt.filter(data[i] - pi.data[i]);
			}
		}
		return this;
	}

	/**
	 * 这个函数会清除图片上的噪音点, 规则是：前景点的上下左右如果都是背景像素，就填充其为背景色
	 * 
	 * @param rgbFront
	 *            前景色
	 * @param rgbBg
	 *            背景色
	 */
	public PeImage clearNoise(int rgbFront, int rgbBg) {
		// Only a front pixel whose four neighbours all equal rgbBg is changed, so edge pixels
		// never change. The scan writes in place, so a cleared pixel already counts as background
		// for the pixels after it.
		int lastY = this.height - 1;
		for (int y = 0; y < this.height; y++) {
			int theI = y * this.width;
			for (int x = 0; x < width; x++) {
				// 是前景点
				if (this.data[theI] == rgbFront) {
					// 那么看看两端是否是背景点
					if (x > 0 && this.data[theI - 1] == rgbBg && x < width - 1 && this.data[theI + 1] == rgbBg) {
						// 还要看看上下是不是背景点
						if (y > 0 && this.data[theI - width] == rgbBg) {
							if (y < lastY && this.data[theI + width] == rgbBg) {
								this.data[theI] = rgbBg;
							}
						}
					}
				}
				theI++;
			}

		}
		return this;
	}

	/**
	 * @return 图片像素的平均值
	 */
	public int getAverage() {
		// 如果只有1个像素，那么获取就是它
		if (width == 1 && height == 1) {
			// A single pixel is returned whole, top byte included. The averaged result always has
			// a zero top byte.
			return data[0];
		}
		// 需要查找
		long r = 0;
		long g = 0;
		long b = 0;
		for (int i = 0; i < data.length; i++) {
			int rgb = data[i];
			r += (rgb & 0xFF0000) >> 16;
			g += (rgb & 0x00FF00) >> 8;
			b += (rgb & 0x0000FF);
		}

		// Integer division truncates. Example: channel values 255 and 0 average to 127.
		int R = (int) ((r / data.length));
		int G = (int) ((g / data.length));
		int B = (int) ((b / data.length));

		return (R << 16) | (G << 8) | B;
	}

	/**
	 * 根据洪水填充算法来判读图像所包含的矩形
	 * 
	 * @return 所包含的矩形列表
	 */
	public List<PeRect> findRects() {
		// The finder works on this image's own array and marks scanned zero pixels with negative
		// values, so calling this changes the image.
		return new PeRectFinder(this).find();
	}

	/**
	 * @return 将自己输出成图片
	 */
	public BufferedImage toImage() {
		// TYPE_INT_RGB ignores the top byte of each pixel.
		BufferedImage im = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		im.setRGB(0, 0, width, height, data, 0, width);
		return im;
	}

	@Override
	public PeImage clone() {
		PeImage re = new PeImage(width, height);
		// The copy gives the clone its own array, so later changes do not reach the original.
		System.arraycopy(data, 0, re.data, 0, data.length);
		return re;
	}
}

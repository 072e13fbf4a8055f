package org.nutz.peep;

import org.nutz.peep.flt.ChannelFlt;
import org.nutz.peep.flt.GrayToRgbFlt;
import org.nutz.peep.flt.RgbToGrayFlt;
import org.nutz.peep.flt.RgbToGrayValFlt;

/**
 * 最最最底层的包含了所有
 * 
 */
public final class Pe {
	
	/**
	 * Shared filter instances held as constants; the same object is handed to every caller.
	 */
	public final static PxFlt FLT_RGB_TO_GRAY = new RgbToGrayFlt();
	
	public final static PxFlt FLT_RGB_TO_GRAY_VAL = new RgbToGrayValFlt();
	
	public final static PxFlt FLT_GRAY_TO_RGB = new GrayToRgbFlt();
	
	public final static PxFlt FLT_CHANNEL_R = new ChannelFlt(0xFF << 16);
	
	public final static PxFlt FLT_CHANNEL_G = new ChannelFlt(0xFF << 8);
	
	public final static PxFlt FLT_CHANNEL_B = new ChannelFlt(0xFF);
	
	/**
	 * 把一个 RGB 值转换成灰度值
	 * 
	 * @param rgb
	 *            RGB 值，如 <code>0xFF01DC</code>
	 * @return 灰度值，转换公式为 <code>(0.3R + 0.59G + 0.11B)</code>
	 */
	public static int rgbToGrayValue(int rgb) {
		int R = (rgb & 0xFF0000) >> 16;
		int G = (rgb & 0x00FF00) >> 8;
		int B = (rgb & 0x0000FF);
		// The weights sum to 1.0 and the cast truncates, so the result stays in 0..255. Example:
		// 0xFF0000 gives R=255 and (int) 76.5 = 76.
		return (int) (0.3 * R + 0.59 * G + 0.11 * B);
	}
	
	/**
	 * 把一个灰度值数值化为 RGB
	 * 
	 * @param gray
	 *            灰度值
	 * @return 如果 <code>gray</code> 值是在 0~255 之间，则会转换为 RGB
	 */
	public static int grayToRgb(int gray) {
		// Values outside 0..255 come back unchanged, so the result is RGB only for in-range input.
		// Example: 0x80 becomes 0x808080.
		if (gray < 0 || gray >= 256)
			return gray;
		return (gray << 16) | (gray << 8) | gray;
	}

	/**
	 * 私有构造函数
	 */
	private Pe() {}
}

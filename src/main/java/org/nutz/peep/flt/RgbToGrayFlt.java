package org.nutz.peep.flt;

import org.nutz.peep.Pe;
import org.nutz.peep.PxFlt;

/**
 * 把 RGB 像素转换成灰色的 RGB 像素
 */
public class RgbToGrayFlt implements PxFlt {

	public int filter(int pixel) {
		// Pure red 0xFF0000 becomes level 76, so pixel 0x4C4C4C.
		return Pe.grayToRgb(Pe.rgbToGrayValue(pixel));
	}
}

/*
 * Reduces each RGB pixel to its gray value through Pe.rgbToGrayValue.
 */
package org.nutz.peep.flt;

import org.nutz.peep.Pe;
import org.nutz.peep.PxFlt;

/**
 * 把 RGB 像素转换成灰度值
 */
public class RgbToGrayValFlt implements PxFlt {

	public int filter(int pixel) {
		return Pe.rgbToGrayValue(pixel);
	}
}

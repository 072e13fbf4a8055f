/*
 * Turns each gray value into an RGB pixel through Pe.grayToRgb.
 */
package org.nutz.peep.flt;

import org.nutz.peep.Pe;
import org.nutz.peep.PxFlt;

/**
 * 把灰度值转换成 RGB 像素
 */
public class GrayToRgbFlt implements PxFlt {

	public int filter(int pixel) {
		return Pe.grayToRgb(pixel);
	}
}

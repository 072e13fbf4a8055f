/*
 * Keeps only the pixel bits set in the constructor's mask; others become zero.
 */
package org.nutz.peep.flt;

import org.nutz.peep.PxFlt;

/**
 * 只保留掩码所指的颜色通道
 */
public class ChannelFlt implements PxFlt {

	private int mask;

	public ChannelFlt(int mask) {
		this.mask = mask;
	}

	public int filter(int pixel) {
		return pixel & mask;
	}
}

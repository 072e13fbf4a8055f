package org.nutz.peep;

/**
 * 定义了一个像素过滤器，用来获取一个像素点的新值
 * 
 */

public interface PxFlt {

	/**
	 * 根据给定的像素获取一个新的像素点
	 * @param pixel 像素
	 * @return 新像素
	 */
	public int filter(int pixel);
}

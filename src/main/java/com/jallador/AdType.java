package com.jallador;

/**
 * Kinds of ad slot: splash screen, feed and detail page.
 */
public enum  AdType {
	/**
	 * 开屏
	 */
	screen,

	/**
	 * 信息流
	 */
	flow,

	/**
	 * 详情页
	 */
	detail
}

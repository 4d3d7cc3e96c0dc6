/*
 * Scales sizes given for a 720 × 1280 portrait design to the actual screen, treating width and
 * height independently.
 */
package com.pelverix.util;

public class ScreenAdapter {
	
	private final int screenWidth;
	private final int screenHeight;
	
	// Design standard, use mobile with portrait orientation, 720*1280
	private static final int DESIGN_WIDTH = 720;
	private static final int DESIGN_HEIGHT = 1280;
	
	public ScreenAdapter(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	public int scaleWidth(int size) {
		// The result is rounded to the nearest integer. On a 1080-wide screen, 3 becomes 3240 /
		// 720 = 4.5, which rounds to 5.
		return Math.round(screenWidth * size * 1.0f / DESIGN_WIDTH);
	}

	public int scaleHeight(int size) {
		return Math.round(screenHeight * size * 1.0f / DESIGN_HEIGHT);
	}
	
}

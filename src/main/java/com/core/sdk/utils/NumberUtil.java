/*
 * Rounds floats to a fixed number of decimals with BigDecimal's half-up rounding.
 */
package com.core.sdk.utils;

import java.math.BigDecimal;

public class NumberUtil {

	/**
	 * Rounds half up to two decimals, e.g. 3.14159f gives 3.14f.
	 */
	public static float formatNumber(float value) {
		return formatNumber(value, 2);
	}

	public static float formatNumber(float value, int scale) {
		// Starting from Float.toString rounds the float's shortest decimal text: 3.145f is rounded
		// from "3.145" to 3.15 rather than from its binary expansion.
		return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
	}
}

/*
 * All calls share one Random; getRandomInt guards against bounds that nextInt would reject.
 */
package com.obnerel.commonsurport.util;

import java.util.Random;

public class MathUtil {

	private static final Random RANDOM = new Random();

	/** in [0, n); 0 when n <= 0 */
	public static int getRandomInt(int n) {
		return n <= 0 ? 0 : RANDOM.nextInt(n);
	}
}

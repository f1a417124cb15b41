/*
 * A small string helper whose repeat method builds a run of one character.
 */
package com.syrovia.common;

public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * 将字符 c 重复 count 次
	 */
	public static String repeat( char c, int count ) {
		// Clamping the capacity stops a negative count from making the StringBuilder constructor
		// throw. The loop then adds nothing, so the result is "".
		StringBuilder builder = new StringBuilder( Math.max( count, 0 ) );
		for ( int i = 0; i < count; i++ ) {
			builder.append( c );
		}
		return builder.toString();
	}
}

/*
 * Computes the standard UPC/EAN check digit for a string of digits and rejects any other character
 * with ChecksumException.
 */
package com.syrovia.upce;

import com.syrovia.barcode.ChecksumException;

/**
 * UPC/EAN 校验码：自右向左奇数位乘3，与偶数位相加，补足到10的倍数
 */
public final class UpcChecksumUtil {

	private UpcChecksumUtil() {
	}

	public static char computeCheckDigit( String digits ) throws ChecksumException {
		int sum = 0;
		// The weight alternates 3, 1, 3 … starting from the rightmost digit. For "03600029145" the
		// sum is 58, so the check digit is 2.
		for ( int i = digits.length() - 1, weight = 3; i >= 0; i--, weight = 4 - weight ) {
			int digit = digits.charAt( i ) - '0';
			if ( digit < 0 || digit > 9 ) {
				throw new ChecksumException( "Not a digit: " + digits.charAt( i ) );
			}
			sum += digit * weight;
		}
		// The outer % 10 maps a sum ending in 0 to '0' rather than 10. An empty string has sum 0
		// and gives '0'.
		return (char) ( '0' + ( 10 - sum % 10 ) % 10 );
	}
}

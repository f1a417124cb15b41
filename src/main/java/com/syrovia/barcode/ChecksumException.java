/*
 * A checked exception that UpcChecksumUtil throws when its input contains a character that isn't a
 * digit.
 */
package com.syrovia.barcode;

/**
 * 无法计算校验码（内容含非数字字符）
 */
public final class ChecksumException extends Exception {

	public ChecksumException( String message ) {
		super( message );
	}
}

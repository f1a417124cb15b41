/*
 * An immutable result of normalizing barcode input. It pairs the encodable content with the user's
 * original text, plus flags for whether the text was altered and whether it can be encoded as it
 * is. The derived constructors copy the base's format and original, so successive normalization
 * steps keep the first input.
 */
package com.syrovia.common;

import com.syrovia.barcode.BarcodeFormat;

/**
 * 规范化后的条码内容：content 为可编码的内容，original 为用户输入。
 */
public class BarcodeContent {

	public final BarcodeFormat format;
	public final String content;
	public final String original;
	/**
	 * 内容是否被补齐或改写过
	 */
	public final boolean changed;
	/**
	 * 内容是否可直接编码
	 */
	public final boolean valid;

	public BarcodeContent( BarcodeFormat format, String content, boolean changed, String original, boolean valid ) {
		this.format = format;
		this.content = content;
		this.changed = changed;
		this.original = original;
		this.valid = valid;
	}

	public BarcodeContent( BarcodeContent base, String content, boolean changed, boolean valid ) {
		this( base.format, content, changed, base.original, valid );
	}

	/**
	 * The valid flag is carried over from base unchanged; use the four-argument form when the new
	 * content changes validity.
	 */
	public BarcodeContent( BarcodeContent base, String content, boolean changed ) {
		this( base.format, content, changed, base.original, base.valid );
	}
}

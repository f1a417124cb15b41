/*
 * Base for one-dimensional encoders that take their bar patterns from ZXing's
 * OneDimensionalCodeWriter and add a normalization step, turning raw input into BarcodeContent.
 * preprocessContents is a shared first pass that subclasses can call before format-specific rules.
 */
package com.syrovia.upce;

import com.google.zxing.oned.OneDimensionalCodeWriter;
import com.syrovia.barcode.BarcodeFormat;
import com.syrovia.common.BarcodeContent;

/**
 * 一维码编码器：模块图案与位图由 ZXing 的 OneDimensionalCodeWriter 生成，子类负责内容规范化。
 */
public abstract class OneDimensionalEncoder extends OneDimensionalCodeWriter {

	/**
	 * 将用户输入规范为可编码的内容
	 */
	public abstract BarcodeContent normalizeContents( String contents );

	/**
	 * 非数字字符替换为 pad，超出 length 的部分截去
	 */
	public BarcodeContent preprocessContents( BarcodeFormat format, String contents, int length, char pad ) {
		StringBuilder builder = new StringBuilder();
		// Trace with length 4 and pad '0': "12a45" gives "1204", with changed and valid both true.
		// "12" with length 6 stays "12", with changed false and valid false, because it is short.
		for ( int i = 0; i < contents.length() && builder.length() < length; i++ ) {
			char c = contents.charAt( i );
			builder.append( c >= '0' && c <= '9' ? c : pad );
		}
		String content = builder.toString();
		return new BarcodeContent( format, content, !content.equals( contents ), contents, content.length() == length );
	}
}

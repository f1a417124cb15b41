/*
 * Encodes UPC-E barcodes using per-digit module-width tables and parity patterns chosen by the
 * number system and check digit. UpcEWriter first normalizes the input: it pads short input,
 * forces the number system digit to 0 or 1, and appends or verifies the eighth digit.
 * computeCheckDigit derives that digit by expanding the data digits into an 11-digit body. encode
 * then turns the 8 digits into a 51-module boolean array.
 */
package com.syrovia.upce;

import com.syrovia.barcode.BarcodeFormat;
import com.syrovia.barcode.ChecksumException;
import com.syrovia.common.BarcodeContent;
import com.syrovia.common.StringUtil;

/**
 * 实现UPC-e 编码器
 */
public abstract class UpcEEncoder extends OneDimensionalEncoder {

	// Start and middle guard patterns, given as module widths.
	public static final int[] START_GUARD = { 1, 1, 1 };
	public static final int[] MIDDLE_GUARD = { 1, 1, 1, 1, 1 };

	/**
	 * Parity patterns used when the number system digit is not 1, indexed by the check digit
	 * ('A' selects the L code, 'B' the G code).
	 */
	public static final String[] LEFT_PARITY_PATTERNS = { "BBBAAA", "BBABAA", "BBAABA", "BBAAAB", "BABBAA", "BAABBA", "BAAABB", "BABABA", "BABAAB",
			"BAABAB" };

	/**
	 * Parity patterns used when the number system digit is 1, indexed by the check digit
	 * ('A' selects the L code, 'B' the G code).
	 */
	public static final String[] RIGHT_PARITY_PATTERNS = { "AAABBB", "AABABB", "AABBAB", "AABBBA", "ABAABB", "ABBAAB", "ABBBAA", "ABABAB", "ABABBA",
			"ABBABA" };

	/**
	 * Widths of alternating bars and spaces for each digit; every row sums to 7 modules.
	 */
	public static final int[][] L_CODES = {

			{ 3, 2, 1, 1 }, // 0
			{ 2, 2, 2, 1 }, // 1
			{ 2, 1, 2, 2 }, // 2
			{ 1, 4, 1, 1 }, // 3
			{ 1, 1, 3, 2 }, // 4
			{ 1, 2, 3, 1 }, // 5
			{ 1, 1, 1, 4 }, // 6
			{ 1, 3, 1, 2 }, // 7
			{ 1, 2, 1, 3 }, // 8
			{ 3, 1, 1, 2 }, // 9

	};

	/**
	 * Each G row is the matching L row reversed; for example, digit 0 is 3,2,1,1 in L and 1,1,2,3
	 * in G.
	 */
	public static final int[][] G_CODES = {

			{ 1, 1, 2, 3 }, // 0
			{ 1, 2, 2, 2 }, // 1
			{ 2, 2, 1, 2 }, // 2
			{ 1, 1, 4, 1 }, // 3
			{ 2, 3, 1, 1 }, // 4
			{ 1, 3, 2, 1 }, // 5
			{ 4, 1, 1, 1 }, // 6
			{ 2, 1, 3, 1 }, // 7
			{ 3, 1, 2, 1 }, // 8
			{ 2, 1, 1, 3 }, // 9

	};

	/**
	 * Indices 0 to 9 hold the L codes and 10 to 19 the G codes. arraycopy copies row references,
	 * so the rows are shared with L_CODES and G_CODES and a write to one shows in the other.
	 */
	public static final int[][] ALL_CODES = new int[ 20 ][];
	
	
	static {
		System.arraycopy( L_CODES, 0, ALL_CODES, 0, 10 );
		System.arraycopy( G_CODES, 0, ALL_CODES, 10, 10 );
	}
	
	
	public static final class UpcEWriter extends UpcEEncoder {

		/** 
		 * @Fields upceStartGuard : 起始保护模块， 101
		 */
		public static int[] upceStartGuard = { 1, 1, 1 };

		/** 
	     * 结束保护模块， 010101
		 */
		public static int[] upceEndGuard = { 1, 1, 1, 1, 1, 1 };


		/**
		 * 生成最后一位校验码
		 * @param upc    条码内容  7位
		 * @return					最后一位校验码
		 * @throws ChecksumException  
		 */
		public static char computeCheckDigit( String upc ) throws ChecksumException {
			StringBuilder expandedCode = new StringBuilder( "00000000000" );
			
			// Any first digit other than '1' leaves the number system at 0.
			if ('1' == upc.charAt(0)) {
				expandedCode.setCharAt(0, '1');
			}

			upc = upc.substring(1);

			// Needs at least 7 input chars. The seventh decides the expansion: for "0123450", what
			// remains is "123450" with last char '0', which expands to "01200000345".
			char lastChar = upc.charAt(5);

			expandedCode.setCharAt(1, upc.charAt(0));
			expandedCode.setCharAt(2, upc.charAt(1));

			switch (lastChar) {
				case '0':
				case '1':
				case '2':

					expandedCode.setCharAt(3, lastChar);
					expandedCode.setCharAt(8, upc.charAt(2));
					expandedCode.setCharAt(9, upc.charAt(3));
					expandedCode.setCharAt(10, upc.charAt(4));

					break;
				case '3':

					expandedCode.setCharAt(3, upc.charAt(2));
					expandedCode.setCharAt(9, upc.charAt(3));
					expandedCode.setCharAt(10, upc.charAt(4));

					break;
				case '4':

					expandedCode.setCharAt(3, upc.charAt(2));
					expandedCode.setCharAt(4, upc.charAt(3));
					expandedCode.setCharAt(10, upc.charAt(4));

					break;
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':

					expandedCode.setCharAt(3, upc.charAt(2));
					expandedCode.setCharAt(4, upc.charAt(3));
					expandedCode.setCharAt(5, upc.charAt(4));
					expandedCode.setCharAt(10, lastChar);

					break;
				// A non-digit last char leaves positions 3 to 10 all zero.
				default:
					break;
			}
			
			return UpcChecksumUtil.computeCheckDigit( expandedCode.toString() );
		}

		/**
		 * encode:将内容转换成bool数组形式.
		 * 
		 * @param contents		8位UPCE数字条码内容.
		 * @return				bool数组
		 * @see OneDimensionalEncoder#encode(java.lang.String)
		 */
		@Override
		public final boolean[] encode( String contents ) {
			if ( contents.length() != 8 )
				throw new IllegalArgumentException( "Requested contents should be 8 digits long, but got " + contents.length() );

			// The check digit's value indexes the parity table. For "01234565" this is
			// LEFT_PARITY_PATTERNS[5], "BAABBA", so digit 1 takes G_CODES[1].
			int upcEchunks = contents.charAt( 7 ) - 48;

			char firstChar = contents.charAt( 0 );
			String parityCodes = ( '1' == firstChar ) ? RIGHT_PARITY_PATTERNS[ upcEchunks ] : LEFT_PARITY_PATTERNS[ upcEchunks ];
			// 3 start-guard modules, plus six 7-module digits, plus 6 end-guard modules, gives 51.
			boolean[] target = new boolean[ 6 * 7 + 9 ];
			
			int pos = 0;
			pos += appendPattern( target, pos, upceStartGuard, true );

			for ( int i = 1; i <= 6; ++i ) {
				int digit = contents.charAt( i ) - '0';
				String parity = parityCodes.charAt( i - 1 ) == 'B' ? "B" : "A";
				int[] patterns = parity.equals( "A" ) ? L_CODES[ digit ] : G_CODES[ digit ];
				pos += appendPattern( target, pos, patterns, false );
			}

			appendPattern( target, pos, upceEndGuard, false );

			return target;
		}
		
		@Override
		public final BarcodeContent normalizeContents( String contents ) {
			BarcodeContent normalized = preprocessContents( BarcodeFormat.UPC_E, contents, 8, '0' );
			String standard = normalized.content;
			// For example, "123" becomes "0000123" followed by its computed check digit.
			if ( standard.length() < 7 ) {		// 内容不够，返回前补零，并计算最后一位校验码
				standard = StringUtil.repeat( '0', 7 - standard.length() ) + standard;
				try {
					standard = standard + computeCheckDigit( standard );
				} catch ( ChecksumException e ) {
				}
				return new BarcodeContent( normalized, standard, true, false );
			}

			// For example, "5123456" becomes "0123456".
			if ( standard.charAt( 0 ) != '0' && standard.charAt( 0 ) != '1' ) {
				standard = '0' + standard.substring( 1 );
				normalized = new BarcodeContent( BarcodeFormat.UPC_E, standard, false, normalized.original, true );
			}
			if ( standard.length() == 7 ) {			// 没有生成最后一位校验码，这里计算并添加
				try {
					standard = standard + computeCheckDigit( standard );
				} catch ( ChecksumException e ) {
				}
				return new BarcodeContent( normalized, standard, false, false );
			}
			// A wrong check digit is replaced with the computed one. A correct one, or any content
			// longer than 8 digits, returns normalized unchanged.
			if ( standard.length() == 8 ) {			// 有校验码，判断正确性
				try {
					char checkDigit = computeCheckDigit( standard.substring( 0, 7 ) );
					if ( checkDigit != standard.charAt( 7 ) )
						return new BarcodeContent( normalized, standard.substring( 0, 7 ) + checkDigit, true );

				} catch ( ChecksumException e ) {
				}
			}
			return normalized;
		}
	}
}

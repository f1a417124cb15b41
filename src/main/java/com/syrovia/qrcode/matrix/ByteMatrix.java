package com.syrovia.qrcode.matrix;

/** 
 * @ClassName: ByteMatrix
 * @Description: 字节型矩阵,0--白, 1--黑, -1--未定黑白
 */
public final class ByteMatrix {

	/** 
	 * @Fields bits : 字节矩阵
	 */
	public final byte[][] bits;

	/** 
	 * @Fields width : 矩阵的宽度
	 */
	public final int width;

	/** 
	 * @Fields height : 矩阵的高度
	 */
	public final int height;

	/** 
	 * 创建一个新的实例ByteMatrix.<br/>
	 * @param width  矩阵的宽度
	 * @param height 矩阵的高度
	 */
	public ByteMatrix( int width, int height ) {
		// Rows come first: [height][width]. Java zero-fills new arrays, so a new matrix is all 0
		// (white), not -1; clear marks every cell unset.
		byte[][] arr = new byte[ height ][ width ];
		bits = arr;
		this.width = width;
		this.height = height;
	}

	/**
	 * getHeight:获取矩阵的高度. .
	 * @return this.height
	 */
	public final int getHeight() {
		return this.height;
	}

	/**
	 * getWidth:获取矩阵的宽度..
	 * @return this.width
	 */
	public final int getWidth() {
		return this.width;
	}

	/**
	 * getBits:获取字节矩阵..
	 * @return     bits
	 */
	public final byte[][] getBits() {
		return this.bits;
	}

	@Override
	public final String toString() {
		// Each cell prints as two characters. -1 and any other value print as two spaces so the
		// columns stay aligned.
		StringBuilder result = new StringBuilder( ( 2 * height * width ) + 2 );

		for ( int i = 0; i < height; i++ ) {
			byte[] bytes = bits[ i ];
			for ( int j = 0; j < width; j++ ) {
				switch ( bytes[ j ] ) {
				case 0:
					result.append( " 0" );
					break;
				case 1:
					result.append( " 1" );
					break;
				default:
					result.append( "  " );
					break;
				}
			}
			result.append( '\n' );
		}

		return result.toString();
	}

	/**
	 * get:获取指定x,y坐标点的值.<br/>
	 * @param x 某一列
	 * @param y 某一行
	 * @return   x, y处矩阵点的值
	 */
	public final byte get( int x, int y ) {
		// x is the column and y the row, hence the index order [y][x].
		return bits[ y ][ x ];
	}

	/**
	 * set:将x、y处的点的值修改为value.<br/>
	 * @param x 某一列
	 * @param y 某一行
	 * @param value  需要设置的值
	 */
	public final void set( int x, int y, int value ) {
		// The value is cast to byte, so only its low 8 bits are kept; for example, 256 is stored
		// as 0.
		bits[ y][ x] = (byte) value;
	}

	/**
	 * set:将x、y处的点的值修改为黑色或白色.<br/>
	 * @param x 某一列
	 * @param y 某一行
	 * @param value  需要设置的值
	 */
	public final void set( int x, int y, boolean value ) {
		bits[ y][ x] = (byte) ( value ? 1 : 0 );
	}


	/**
	 * clear:将所有点的值修改为-1(未定黑白).<br/>
	 * @param value  未使用，所有点均置为-1
	 */
	public final void clear(byte value) {
		for ( int y = 0; y < height; y++ ) {
			for ( int x = 0; x < width; x++ ) {
				bits[y][x] = -1;
			}
		}
	}

}

package com.syrovia.qrcode.matrix;

/** 
 * @ClassName: MaskPenalty 
 * @Description: 计算每个掩码图形的分值
 */
public class MaskPenalty {

	/** 
	 * @Fields first : 第一个码字掩码图形的计算结果
	 */
	public final byte[] first;

	/** 
	 * @Fields second : 第二个码字掩码图形的计算结果
	 */
	public final byte[] second;

	/** 
	 * 创建一个新的实例MaskPenalty.<br/>
	 * @param first 第一个码字掩码图形的计算结果
	 * @param second  第二个码字掩码图形的计算结果
	 */
	public MaskPenalty( byte[] first, byte[] second ) {
		// The arrays are stored as given, so this object and the caller share them.
		this.first = first;
		this.second = second;
	}

	/**
	 * getFirst:获取第一个码字掩码图形的计算结果..
	 * @return first
	 */
	public final byte[] getFirst() {
		return first;
	}

	/**
	 * getSecond:获取第二个码字掩码图形的计算结果. .
	 * @return second
	 */
	public final byte[] getSecond() {
		return second;
	}

	/**
	 * calculatePenalty:计算惩罚规则一的惩罚值
	 * @param matrix 字节矩阵
	 * @return   返回惩罚规则一的惩罚值
	 */
	public static int calculatePenalty(ByteMatrix matrix) {

		// Only rule one is counted here; calculateFinderPenalty is not included.
		int penalty = 0;

		// 连续行、列组成的惩罚值（规则一）
		penalty += MaskPenalty.calculateRunPenalty( matrix, true );
		// Rows and columns are scored separately, so one cell can add to both.
		penalty += MaskPenalty.calculateRunPenalty( matrix, false );

		return penalty;

	}
	
	/**
	 * calculateFinderPenalty:计算惩罚规则点3的惩罚值
	 * @param matrix 字节矩阵
	 * @return   返回惩罚规则3的惩罚值
	 */
	public static int calculateFinderPenalty( ByteMatrix matrix) {
		// bits is indexed [row][column], so below x walks rows and y walks columns, the reverse of
		// ByteMatrix.get(x, y).
		byte[][] bits = matrix.getBits();
		int penalty = 0;
		
		int width = matrix.getWidth();
		int height = matrix.getHeight();

		for (int x = 0; x < height; x++) {
			for (int y = 0; y < width; y++) {
				// The search is for 1,0,1,1,1,0,1 (1:1:3:1:1) starting at y, with four light cells
				// before or after it.
				if( y + 6 < width) {
					if(bits[x][y]==1 && bits[x][y+1]==0 && bits[x][y+2]==1 && bits[x][y+3]==1 && bits[x][y+4]==1 && bits[x][y+5]==0 && bits[x][y+6]==1) {
						// Cells out of range are skipped, so a pattern at the edge counts as light
						// on that side. Only value 1 breaks a light run, so -1 counts as light,
						// while the pattern itself needs exact 0s and 1s.
						if( isLightRun(bits[x], y - 4, y) || isLightRun(bits[x], y + 7, y + 11)) {
							// Light on both sides still adds only one.
							penalty++;
						}
					}
				}
				if( x + 6 < height) {
					if(bits[x][y]==1 && bits[x+1][y]==0 && bits[x+2][y]==1 && bits[x+3][y]==1 && bits[x+4][y]==1 && bits[x+5][y]==0 && bits[x+6][y]==1) {
						if( isLightColumnRun(bits, y, x - 4, x) || isLightColumnRun(bits, y, x + 7, x + 11)) {
							penalty++;
						}
					}
				}
			}
		}
		
		// Each match costs 40, so two matches give 80.
		return penalty * 40;
	}

	/**
	 * isLightRun:判断一行中[from, to)范围内是否没有值为1的点(越界的位置忽略).<br/>
	 * @param bits 一行的数据
	 * @param from 起始位置(含)
	 * @param to   结束位置(不含)
	 * @return 没有值为1的点时返回true
	 */
	public static boolean isLightRun(byte[] bits, int from, int to) {
		// An empty or reversed range returns true.
		while( from < to ) {
			if (from >= 0 && from < bits.length && bits[from] == 1) {
				return false;
			}
			from++;
		}
		return true;
	}
	
	
	/**
	 * 判断第x列中行[from, to)范围内是否没有值为1的点(越界的位置忽略).
	 * @param bits 字节矩阵数据
	 * @param x    列
	 * @param from 起始行(含)
	 * @param to   结束行(不含)
	 * @return 没有值为1的点时返回true
	 */
	public static boolean isLightColumnRun(byte[][] bits, int x, int from, int to) {
		while( from < to ) {
			// bits.length is the row count, so only the row index is range-checked, not x.
			if (from >= 0 && from < bits.length && bits[from][x] == 1) {
				return false;
			}
			from++;
		}
		return true;
	}
	
	/**
	 * calculateRunPenalty:计算区块内颜色相等组成的惩罚值(规则一).
	 * @param matrix 字节矩阵
	 * @param isHorizontal        是否水平
	 * @return  返回惩罚规则一的惩罚值
	 */
	public static int calculateRunPenalty(ByteMatrix matrix, boolean isHorizontal) {

		int numSameBitCells = 0;
		int penalty = 0;

		int arraySize;
		int offset;

		if (isHorizontal) {
			// 水平
			arraySize = matrix.getHeight();
			offset = matrix.getWidth();
		}

		else {
			// 垂直
			arraySize = matrix.getWidth();
			offset = matrix.getHeight();
		}

		byte[][] bits = matrix.getBits();
		for (int i = 0; i < arraySize; i++) {

			// The count is reset for each line so a run never continues from one row or column
			// into the next.
			numSameBitCells = 0;

			// The start value -1 never equals a stored 0 or 1, so the first cell opens a run. A -1
			// cell also ends with a count of 1.
			int test = -1;

			int bit = -1;

			for (int j = 0; j < offset; j++) {

				bit = isHorizontal ? bits[i][j] : bits[j][i];

				if (bit == test) {
					numSameBitCells++;
				} else {
					if (numSameBitCells >= 5) {
						// A run of n ≥ 5 costs n − 2: 5 gives 3, and 8 gives 6. Cells are compared
						// by raw value, so runs of -1 count too.
						penalty += numSameBitCells - 5 + 3;
					}

					numSameBitCells = 1;
					test = bit;
				}
			}

			// A run that reaches the end of the line has no closing change, so it is scored here.
			if (numSameBitCells >= 5) {
				penalty += numSameBitCells - 5 + 3;
			}

		}
		return penalty;

	}

}

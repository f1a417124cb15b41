package com.syrovia.barcode;

/**
 * 一维码制式（编码由 ZXing 完成）
 */
public enum BarcodeFormat {
	UPC_E
}

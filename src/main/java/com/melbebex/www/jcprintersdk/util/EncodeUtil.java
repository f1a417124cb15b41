/*
 * Turns text into barcode and QR module data with ZXing writers. encodeBarCode chooses a
 * one-dimensional writer by type and returns its module array, and getBarCodeStandardWidth counts
 * that array. createQrCode renders a QR bitmap at a requested pixel size. getQrCodeMatrix runs the
 * QR encoder directly to get the bare module grid, which getQrCodeStandardWidth measures. The
 * methods report content they can't encode as null or -1.
 */
package com.melbebex.www.jcprintersdk.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.OneDimensionalCodeWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.Encoder;
import com.syrovia.upce.UpcEEncoder;

import java.util.EnumMap;
import java.util.Map;

/**
 * 条码与二维码编码（ZXing）
 */
public class EncodeUtil {

    /**
     * @return 一维码的模块（true为条），内容不符合码制时为null
     */
    public static boolean[] encodeBarCode(String content, int barcodeType) {
        OneDimensionalCodeWriter writer;
        switch (barcodeType) {
            case BarCodeUtil.CODE_128:
                writer = new Code128Writer();
                break;
            case BarCodeUtil.UPC_A:
                writer = new EAN13Writer();
                // UPC-A is EAN-13 with a leading zero, so 12-digit "036000291452" is encoded as
                // the 13-digit "0036000291452", and the bars are the same.
                content = "0" + content;
                break;
            case BarCodeUtil.EAN_13:
                writer = new EAN13Writer();
                break;
            case BarCodeUtil.EAN_8:
                writer = new EAN8Writer();
                break;
            case BarCodeUtil.CODE_39:
                writer = new Code39Writer();
                break;
            case BarCodeUtil.ITF_25:
                writer = new ITFWriter();
                break;
            case BarCodeUtil.UPC_E:
                writer = new UpcEEncoder.UpcEWriter();
                break;
            case BarCodeUtil.CODE_93:
                writer = new Code93Writer();
                break;
            case BarCodeUtil.CODABAR:
                writer = new CodaBarWriter();
                break;
            // An unknown barcodeType gives null, the same as content the writer rejects.
            default:
                return null;
        }
        try {
            return writer.encode(content);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * @return 一维码的模块数（每模块1像素时的宽度），不可编码时为-1
     */
    public static int getBarCodeStandardWidth(String content, int barcodeType) {
        boolean[] modules = encodeBarCode(content, barcodeType);
        // Each array element is one module, so the length is the width at one pixel per module; an
        // EAN-13 gives 95.
        return modules == null ? -1 : modules.length;
    }

    /**
     * @param hints 附加编码参数，可为null
     * @return pixelWidth×pixelWidth 的二维码，无法编码时为null
     */
    public static Bitmap createQrCode(String content, int pixelWidth, Map<EncodeHintType, Object> hints) {
        // The defaults are UTF-8, no quiet zone and level M. The caller's hints are put in
        // afterwards, so any key they contain replaces the default.
        Map<EncodeHintType, Object> allHints = new EnumMap<>(EncodeHintType.class);
        allHints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        allHints.put(EncodeHintType.MARGIN, 0);
        allHints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        if (hints != null) {
            allHints.putAll(hints);
        }
        try {
            // QRCodeWriter scales the module grid by a whole factor and centres it. A 25-module
            // code at 100 px uses 4 px per module with no border, while at 110 px it uses 4 px
            // with a 5 px white border on each side. Below the module count the bitmap is larger
            // than requested. A negative size throws IllegalArgumentException, which gives null.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, pixelWidth, pixelWidth, allHints);
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    // Row-major order: pixel (x, y) sits at index y * width + x, as
                    // Bitmap.createBitmap expects.
                    pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * @return 二维码每边的模块数，无法编码时为-1
     */
    public static int getQrCodeStandardWidth(String content) {
        // The grid is square, so the row count is the side; a version 1 code gives 21.
        boolean[][] modules = getQrCodeMatrix(content);
        return modules == null ? -1 : modules.length;
    }

    /**
     * @return 二维码模块矩阵 [行][列]，无法编码时为null
     */
    public static boolean[][] getQrCodeMatrix(String content) {
        // No margin hint is needed here, because Encoder returns the bare grid without a quiet
        // zone.
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            // Level M matches the default in createQrCode, so this grid has that bitmap's module
            // count unless the caller overrides the level there.
            com.google.zxing.qrcode.encoder.ByteMatrix matrix = Encoder.encode(content, ErrorCorrectionLevel.M, hints).getMatrix();
            boolean[][] modules = new boolean[matrix.getHeight()][matrix.getWidth()];
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    // ByteMatrix stores 1 for a dark module and 0 for a light one.
                    modules[y][x] = matrix.get(x, y) == 1;
                }
            }
            return modules;
        } catch (WriterException e) {
            return null;
        }
    }
}

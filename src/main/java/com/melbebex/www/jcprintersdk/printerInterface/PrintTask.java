/*
 * Declares the print-job contract the SDK drives, where every length passed in is in millimetres
 * and the implementing task converts it to printer dots for its model. The methods read as a
 * lifecycle. startJob fixes label size, orientation and margins. Each page is drawn through the
 * draw methods on the canvas handed to startPage and closed with endPage. commitJob then takes the
 * copy quantity and the open connection streams. endJob and cancelJob finish or abort the job on
 * those same streams, and outcomes reach the caller through the PrintCallback.
 */
package com.melbebex.www.jcprintersdk.printerInterface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 打印任务。长度参数单位为毫米，由任务按机型换算为点。
 */
public interface PrintTask {

    /**
     * Width, height and all four margins are in millimetres, like every length on this interface.
     */
    void startJob(double width, double height, int orientation, double marginTop, double marginLeft,
                  double marginBottom, double marginRight);

    void startPage(Canvas canvas, int orientation);

    void endPage(int orientation);

    Bitmap getPreview();

    /**
     * Converts a millimetre length to a whole number of printer dots for the task's model.
     */
    int mm2Pix(double mm);

    /**
     * Sets the total copy count for the job; commitJob separately receives a quantity on each
     * call.
     */
    void setTotalQuantityOfPrints(int totalQuantityOfPrints);

    /**
     * isFirstPage marks the first commit of a job, hardwareVersion is the connected printer's
     * version string, and the streams are the open connection to the printer.
     */
    void commitJob(boolean isFirstPage, int quantity, int orientation, String hardwareVersion,
                   OutputStream outputStream, InputStream inputStream, PrintCallback callback);

    /**
     * Closes the job over the same connection streams; the boolean is the outcome, as it is for
     * cancelJob.
     */
    boolean endJob(OutputStream outputStream, InputStream inputStream, PrintCallback callback);

    boolean cancelJob(OutputStream outputStream, InputStream inputStream, PrintCallback callback);

    /**
     * fontSize、letterSpacing为长度；lineSpacing为行距倍数
     */
    void drawText(Canvas canvas, String text, double x, double y, double width, double height, double fontSize,
                  double letterSpacing, float lineSpacing, byte fontStyle, int textAlign, int rotate,
                  boolean autoWrap, String fontPath);

    /**
     * Same as the fontPath overload but takes an already loaded Typeface, so no font file has to
     * be read.
     */
    void drawText(Canvas canvas, String text, double x, double y, double width, double height, double fontSize,
                  double letterSpacing, float lineSpacing, byte fontStyle, int textAlign, int rotate,
                  boolean autoWrap, Typeface typeface);

    void drawRectangle(Canvas canvas, double x, double y, double width, double height, double lineWidth,
                       int rotate, int lineType);

    /**
     * dashLength and dashGap give the lengths of the drawn and skipped segments of a dashed
     * outline; the shorter overload has no dash arguments.
     */
    void drawRectangle(Canvas canvas, double x, double y, double width, double height, double lineWidth,
                       double dashLength, double dashGap, int rotate, int lineType);

    void drawRoundRect(Canvas canvas, double x, double y, double width, double height, double cornerRadius,
                       double lineWidth, int rotate, int lineType);

    void drawRoundRect(Canvas canvas, double x, double y, double width, double height, double cornerRadius,
                       double lineWidth, double dashLength, double dashGap, int rotate, int lineType);

    void drawOval(Canvas canvas, double x, double y, double width, double height, double lineWidth,
                  int rotate, int lineType);

    void drawOval(Canvas canvas, double x, double y, double width, double height, double lineWidth,
                  double dashLength, double dashGap, int rotate, int lineType);

    /**
     * Circles take a diameter and no rotate argument, since turning a circle about its centre
     * changes nothing.
     */
    void drawCircle(Canvas canvas, double x, double y, double diameter, double lineWidth, int lineType);

    void drawCircle(Canvas canvas, double x, double y, double diameter, double lineWidth, double dashLength,
                    double dashGap, int lineType);

    void drawLine(Canvas canvas, double x, double y, double x2, double y2, double lineWidth, int rotate);

    void drawLine(Canvas canvas, double x, double y, double x2, double y2, double lineWidth, double dashLength,
                  double dashGap, int rotate);

    void drawBitmap(Canvas canvas, Bitmap bitmap, double x, double y, double width, double height, int rotate);

    /**
     * fontSize、textHeight为条码文字的字号与文字区高度；textPosition 0:下方 1:上方 2:不显示
     */
    void drawBarCode(Canvas canvas, String content, int barcodeType, double x, double y, double width,
                     double height, double fontSize, double textHeight, int textPosition, int rotate);

    /**
     * A single width serves as both sides, so the QR code is square.
     */
    void drawQrCode(Canvas canvas, String content, double x, double y, double width, int rotate);
}

/*
 * Draws a label page on a Canvas in millimetre units, turns the finished page into row packets,
 * and runs the per-page print protocol over the streams it is given. startJob resets the job and
 * converts sizes to dots, and startPage and endPage produce the page bitmap. commitJob snapshots
 * the trimmed preview and queues the send on a single daemon thread, so pages, endJob and
 * cancelJob run in the order they were submitted. Page sending holds the HeartBeatConstant lock
 * across the handshake, the row data and the progress wait. With WiFi, outgoing frames go through
 * InstructionSetWiFi and expected replies get the WiFi header.
 */
package com.melbebex.www.jcprintersdk.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataCheckWiFi;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.data.InstructionSetWiFi;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;
import com.melbebex.www.jcprintersdk.util.CommonDraw;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 按行数据包打印的机型（B3S、D11、D61、P1、B21）共用的打印任务。
 * 一次提交：开始打印(仅首页) → 开始页 → 页高 → 份数 → 行数据包 → 结束页，随后打印机每打完一张上报一次进度；
 * 结束任务与取消都发送结束打印。提交在任务自己的线程上依次执行，结果经 PrintCallback 返回。
 * 异常码：4 已取消，5 没有页面，17 应答校验错误，19 连接断开或无应答，22 打印机拒绝（忙），其余为打印机上报的异常码。
 */
public abstract class BasePrintTask implements PrintTask {

    /**
     * 打完一张的最长等待时间（毫秒）
     */
    public static final int PROGRESS_TIME_OUT = 10000;

    /**
     * Dots per millimetre, used by mm2Pix and passed on to trimming.
     */
    private final int mMultiple;
    private final int mMaxWidth;
    private final boolean mWiFi;
    /**
     * One worker thread means a queued END_PRINT can never overtake a page being sent. As a
     * daemon, the thread does not keep the process alive.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "jcprintersdk-print");
        thread.setDaemon(true);
        return thread;
    });

    private int mWidth;
    private int mHeight;
    private int mOrientation;
    private int mMarginTop;
    private int mMarginLeft;
    private int mMarginBottom;
    private int mMarginRight;
    private Bitmap mPage;
    /**
     * Volatile, because cancelJob sets it on the caller's thread while waitPrinted polls it on the
     * print thread.
     */
    private volatile boolean isCancelJob;
    /**
     * Copies printed since startJob, counted across every page of the job and reported through
     * onPrintProgress.
     */
    private int mPrintedCopies;
    private int mTotalQuantityOfPrints;

    /**
     * @param multiple 每毫米点数
     * @param maxWidth 最大打印宽度（毫米），超出部分从右侧裁掉
     * @param wifi     使用WiFi帧
     */
    protected BasePrintTask(int multiple, int maxWidth, boolean wifi) {
        mMultiple = multiple;
        mMaxWidth = maxWidth;
        mWiFi = wifi;
    }

    /**
     * 位图编码为行数据包，每200行一组
     */
    protected abstract List<List<List<Byte>>> processingBitmapData(Bitmap bitmap, int width, int height);

    @Override
    public void startJob(double width, double height, int orientation, double marginTop, double marginLeft,
                         double marginBottom, double marginRight) {
        // The static DataSend flag is cleared too, because commitJobSync skips pages when either
        // flag is set.
        DataSend.sCancelJob = false;
        isCancelJob = false;
        mPrintedCopies = 0;
        mTotalQuantityOfPrints = 1;
        // Clearing the page makes a commit before endPage report code 5 instead of reprinting the
        // previous page.
        mPage = null;
        mWidth = mm2Pix(width);
        mHeight = mm2Pix(height);
        mOrientation = orientation;
        mMarginTop = mm2Pix(marginTop);
        mMarginLeft = mm2Pix(marginLeft);
        mMarginBottom = mm2Pix(marginBottom);
        mMarginRight = mm2Pix(marginRight);
    }

    @Override
    public void startPage(Canvas canvas, int orientation) {
        CommonDraw.startPage(canvas, mWidth, mHeight, orientation);
    }

    @Override
    public void endPage(int orientation) {
        mPage = CommonDraw.endPage(mWidth, mHeight, orientation);
    }

    /**
     * @return 将要打印的页面（已旋转、留出页边距、裁到最大打印宽度）；还没有页面时为null
     */
    @Override
    public Bitmap getPreview() {
        return BitmapFileUtils.getTrimmingData(mOrientation, mWidth, mHeight, mPage, mMarginTop, mMarginLeft, mMarginBottom,
                mMarginRight, mMultiple, mMaxWidth, BitmapFileUtils.CUTTING_POSITION_RIGHT);
    }

    @Override
    public int mm2Pix(double mm) {
        double pix = mm * mMultiple;
        // Rounds up to whole dots unless the fraction is below 1e-10. At 8 dots/mm, 12.3 mm is
        // 98.4, which gives 99, while a floating result of 98.00000000000001 stays 98.
        return pix - Math.floor(pix) >= 1e-10 ? (int) pix + 1 : (int) pix;
    }

    @Override
    public void setTotalQuantityOfPrints(int totalQuantityOfPrints) {
        mTotalQuantityOfPrints = totalQuantityOfPrints;
    }

    @Override
    public void commitJob(boolean isFirstPage, int quantity, int orientation, String hardwareVersion,
                          OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        // The preview is taken on the caller's thread, so this commit prints the page as it is
        // now, even if endPage runs again before the queued send.
        Bitmap page = getPreview();
        mExecutor.execute(() -> commitJobSync(isFirstPage, page, quantity, outputStream, inputStream, callback));
    }

    @Override
    public boolean endJob(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        // The callback is not used; only the END_PRINT reply decides the result.
        return endPrint(outputStream, inputStream);
    }

    /**
     * 正在打印的页面停止并回调4，然后结束打印
     */
    @Override
    public boolean cancelJob(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        // Setting the flag first makes a running waitPrinted return 4 at its next check. Queued
        // pages that have not started return silently. END_PRINT then runs after the current page.
        isCancelJob = true;
        return endPrint(outputStream, inputStream);
    }

    /**
     * 在提交线程上排在已提交的页面之后发送结束打印
     */
    private boolean endPrint(OutputStream outputStream, InputStream inputStream) {
        // Queued behind any pending pages. result.get blocks the caller until END_PRINT has been
        // exchanged, and the reply must contain ALLOW_END_PRINT in this link's header form.
        Future<Boolean> result = mExecutor.submit(() -> DataCheck.isContainData(
                DataSend.exchange(outputStream, inputStream, out(Constant.END_PRINT), Constant.CMD_ALLOW_END_PRINT, null, false),
                in(Constant.ALLOW_END_PRINT)));
        try {
            return result.get();
        } catch (Exception e) {
            // Interruption or a failure inside the task gives false.
            return false;
        }
    }

    private void commitJobSync(boolean isFirstPage, Bitmap page, int quantity, OutputStream os, InputStream is,
                               PrintCallback callback) {
        // A page cancelled before it starts gets no callback at all.
        if (DataSend.sCancelJob || isCancelJob) {
            return;
        }
        // Switches heartbeat polling off before sending. This happens even when the page then
        // turns out to be null.
        HeartBeatConstant.getInstance().setBeat(false);
        if (page == null) {
            callback.onAbnormalResponse(5);
            return;
        }
        // Encoding happens outside the lock, so the heartbeat is blocked only while frames are on
        // the wire.
        List<List<List<Byte>>> groups = processingBitmapData(page, page.getWidth(), page.getHeight());
        int result;
        // The lock can be held for a long time, because waitPrinted may wait up to
        // PROGRESS_TIME_OUT per copy inside it.
        synchronized (HeartBeatConstant.getInstance()) {
            result = sendPage(isFirstPage, groups, page.getHeight(), quantity, os, is, callback);
        }
        // -1 means sendPage has already reported through the callback, so nothing more is sent.
        if (result > 0) {
            callback.onAbnormalResponse(result);
        } else if (result == 0) {
            callback.onPrintPageCompleted();
        }
    }

    /**
     * @return 0:全部打完；-1:已通过回调报告（超时或打印机异常）；其他:异常码
     */
    private int sendPage(boolean isFirstPage, List<List<List<Byte>>> groups, int height, int quantity, OutputStream os,
                         InputStream is, PrintCallback callback) {
        int result = 0;
        if (isFirstPage) {
            // START_PRINT is sent only for the first page; later pages begin at START_PAGE_PRINT.
            result = step(os, is, Constant.START_PRINT, Constant.CMD_ALLOW_START_PRINT, Constant.ALLOW_START_PRINT);
            // Exception reporting is enabled after the first page's start step, whether that step
            // succeeded or not.
            DataCheck.sAllowReportException = true;
            DataCheckWiFi.sAllowReportException = true;
        }
        if (result == 0) {
            result = step(os, is, Constant.START_PAGE_PRINT, Constant.CMD_ALLOW_PAGE_PRINT, Constant.ALLOW_PAGE_PRINT);
        }
        if (result == 0) {
            // Height goes as a high part and a low part. For example, 600 dots has high byte 2
            // (600 >> 8) and low byte 88.
            result = step(os, is, Constant.frame(Constant.CMD_PAGE_HEIGHT, height >> 8, height),
                    Constant.CMD_RECEIVED_PAGE_HEIGHT, Constant.RECEIVED_PAGE_HEIGHT);
        }
        // Quantity goes in the same two-part form, so 300 copies has high byte 1 and low byte 44.
        if (result == 0) {
            result = step(os, is, Constant.frame(Constant.CMD_PRINT_QUANTITY, quantity >> 8, quantity),
                    Constant.CMD_RECEIVED_PRINT_QUANTITY, Constant.RECEIVED_PRINT_QUANTITY);
        }
        // The handshake stops at the first step that is not allowed, and that step's code is
        // returned unchanged.
        if (result != 0) {
            return result;
        }
        try {
            // Each group's packets are wrapped with out and written in one call. No reply is read
            // until END_PAGE_PRINT.
            for (List<List<Byte>> group : groups) {
                ByteArrayOutputStream rows = new ByteArrayOutputStream();
                for (List<Byte> packet : group) {
                    byte[] bytes = new byte[packet.size()];
                    for (int i = 0; i < bytes.length; i++) {
                        bytes[i] = packet.get(i);
                    }
                    rows.write(out(bytes));
                }
                os.write(rows.toByteArray());
            }
            os.flush();
        } catch (IOException | NullPointerException e) {
            return 19;
        }
        result = step(os, is, Constant.END_PAGE_PRINT, Constant.CMD_ALLOW_END_PAGE_PRINT, Constant.ALLOW_END_PAGE_PRINT);
        // The page counts as done only after the printer acknowledges the page end and then
        // reports every copy.
        return result != 0 ? result : waitPrinted(quantity, is, callback);
    }

    /**
     * 发送一条指令并等待允许应答
     *
     * @return 0:允许；22:拒绝；17:应答校验错误；19:无应答
     */
    private int step(OutputStream os, InputStream is, byte[] request, int replyCmd, byte[] allow) {
        // Replies are classified in this order: allow frame found gives 0; a valid frame with this
        // head gives 22; the head is present but parsing fails gives 17; nothing gives 19.
        byte[] reply = DataSend.exchange(os, is, out(request), replyCmd, null, false);
        byte[] head = in(Constant.head(replyCmd));
        if (DataCheck.isContainData(reply, in(allow))) {
            return 0;
        }
        if (DataCheck.parseContainHeadData(reply, head) != null) {
            return 22;
        }
        return DataCheck.isContainData(reply, head) ? 17 : 19;
    }

    /**
     * 等待本页每张的打印进度
     */
    private int waitPrinted(int quantity, InputStream is, PrintCallback callback) {
        // Progress frames are assembled byte by byte from the raw stream rather than through
        // DataSend, so that several frames can arrive while the copies are printing.
        byte[] progressHead = in(Constant.head(Constant.CMD_PRINT_PROGRESS));
        byte[] errorHead = in(Constant.head(Constant.CMD_ERROR));
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        int printed = 0;
        long deadline = System.currentTimeMillis() + PROGRESS_TIME_OUT;
        try {
            while (printed < quantity) {
                if (isCancelJob) {
                    // Cancellation is checked before each byte, so it takes effect even in the
                    // middle of a frame.
                    return 4;
                }
                if (System.currentTimeMillis() > deadline) {
                    callback.onPageNumberReceivingTimeout();
                    return -1;
                }
                if (is.available() <= 0) {
                    Thread.sleep(5);
                    continue;
                }
                int b = is.read();
                // End of stream means the link closed, which is reported as 19.
                if (b < 0) {
                    return 19;
                }
                pending.write(b);
                byte[] data = pending.toByteArray();
                // Only the first two bytes of the progress head are compared. Frames of other
                // commands with the same two leading bytes, such as error frames, are therefore
                // assembled too.
                if (data[0] != progressHead[0] || (data.length > 1 && data[1] != progressHead[1])) {
                    pending.reset();
                } else if (data.length >= 4 && data.length >= (data[3] & 0xFF) + 7) {
                    pending.reset();
                    if (DataCheck.parseContainHeadData(data, progressHead) != null) {
                        printed++;
                        mPrintedCopies++;
                        // The deadline restarts with each copy, so three copies may take up to
                        // about 30 s in total.
                        deadline = System.currentTimeMillis() + PROGRESS_TIME_OUT;
                        callback.onPrintProgress(mPrintedCopies);
                    } else if (DataCheck.checkPrinterError(data, errorHead, callback) >= 0) {
                        return -1;
                    }
                }
            }
        } catch (IOException | InterruptedException e) {
            return 19;
        }
        return 0;
    }

    /**
     * 发往打印机的帧：WiFi连接时插入IP字节
     */
    private byte[] out(byte[] frame) {
        // The same instance converts every outgoing frame, including the row packets.
        return mWiFi ? InstructionSetWiFi.getInstance().bytesDataProcessing(frame) : frame;
    }

    /**
     * 打印机发来的帧：WiFi连接时帧头为 57 46
     */
    private byte[] in(byte[] frame) {
        if (!mWiFi) {
            return frame;
        }
        // A copy, so the array passed in, which may be a Constant value, keeps its plain header.
        byte[] wifi = Arrays.copyOf(frame, frame.length);
        wifi[0] = InstructionSetWiFi.FRAME_HEADER;
        wifi[1] = InstructionSetWiFi.FRAME_HEADER_TAIL;
        return wifi;
    }

    @Override
    public void drawText(Canvas canvas, String text, double x, double y, double width, double height, double fontSize,
                         double letterSpacing, float lineSpacing, byte fontStyle, int textAlign, int rotate, boolean autoWrap,
                         String fontPath) {
        // Every length goes through mm2Pix, so each is rounded up on its own. lineSpacing is
        // passed as given.
        CommonDraw.drawText(canvas, text, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(fontSize),
                mm2Pix(letterSpacing), lineSpacing, fontStyle, textAlign, rotate, autoWrap, fontPath);
    }

    @Override
    public void drawText(Canvas canvas, String text, double x, double y, double width, double height, double fontSize,
                         double letterSpacing, float lineSpacing, byte fontStyle, int textAlign, int rotate, boolean autoWrap,
                         Typeface typeface) {
        CommonDraw.drawText(canvas, text, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(fontSize),
                mm2Pix(letterSpacing), lineSpacing, fontStyle, textAlign, rotate, autoWrap, typeface);
    }

    @Override
    public void drawRectangle(Canvas canvas, double x, double y, double width, double height, double lineWidth, int rotate,
                              int lineType) {
        CommonDraw.drawRectangle(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(lineWidth), rotate,
                lineType);
    }

    @Override
    public void drawRectangle(Canvas canvas, double x, double y, double width, double height, double lineWidth,
                              double dashLength, double dashGap, int rotate, int lineType) {
        CommonDraw.drawRectangle(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(lineWidth),
                mm2Pix(dashLength), mm2Pix(dashGap), rotate, lineType);
    }

    @Override
    public void drawRoundRect(Canvas canvas, double x, double y, double width, double height, double cornerRadius,
                              double lineWidth, int rotate, int lineType) {
        CommonDraw.drawRoundRect(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(cornerRadius),
                mm2Pix(lineWidth), rotate, lineType);
    }

    @Override
    public void drawRoundRect(Canvas canvas, double x, double y, double width, double height, double cornerRadius,
                              double lineWidth, double dashLength, double dashGap, int rotate, int lineType) {
        CommonDraw.drawRoundRect(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(cornerRadius),
                mm2Pix(lineWidth), mm2Pix(dashLength), mm2Pix(dashGap), rotate, lineType);
    }

    @Override
    public void drawOval(Canvas canvas, double x, double y, double width, double height, double lineWidth, int rotate,
                         int lineType) {
        CommonDraw.drawOval(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(lineWidth), rotate, lineType);
    }

    @Override
    public void drawOval(Canvas canvas, double x, double y, double width, double height, double lineWidth,
                         double dashLength, double dashGap, int rotate, int lineType) {
        CommonDraw.drawOval(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(lineWidth),
                mm2Pix(dashLength), mm2Pix(dashGap), rotate, lineType);
    }

    @Override
    public void drawCircle(Canvas canvas, double x, double y, double diameter, double lineWidth, int lineType) {
        CommonDraw.drawCircle(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(diameter), mm2Pix(lineWidth), lineType);
    }

    @Override
    public void drawCircle(Canvas canvas, double x, double y, double diameter, double lineWidth, double dashLength,
                           double dashGap, int lineType) {
        CommonDraw.drawCircle(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(diameter), mm2Pix(lineWidth), mm2Pix(dashLength),
                mm2Pix(dashGap), lineType);
    }

    @Override
    public void drawLine(Canvas canvas, double x, double y, double x2, double y2, double lineWidth, int rotate) {
        CommonDraw.drawLine(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(x2), mm2Pix(y2), mm2Pix(lineWidth), rotate);
    }

    @Override
    public void drawLine(Canvas canvas, double x, double y, double x2, double y2, double lineWidth, double dashLength,
                         double dashGap, int rotate) {
        CommonDraw.drawLine(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(x2), mm2Pix(y2), mm2Pix(lineWidth), mm2Pix(dashLength),
                mm2Pix(dashGap), rotate);
    }

    @Override
    public void drawBitmap(Canvas canvas, Bitmap bitmap, double x, double y, double width, double height, int rotate) {
        CommonDraw.drawBitmap(canvas, bitmap, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), rotate);
    }

    @Override
    public void drawBarCode(Canvas canvas, String content, int barcodeType, double x, double y, double width, double height,
                            double fontSize, double textHeight, int textPosition, int rotate) {
        // The barcode also receives the page size in dots.
        CommonDraw.drawBarCode(canvas, content, barcodeType, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height),
                mm2Pix(fontSize), mm2Pix(textHeight), textPosition, rotate, mWidth, mHeight);
    }

    @Override
    public void drawQrCode(Canvas canvas, String content, double x, double y, double width, int rotate) {
        CommonDraw.drawQrCode(canvas, content, mm2Pix(x), mm2Pix(y), mm2Pix(width), rotate);
    }
}

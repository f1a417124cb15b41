/*
 * Renders one label page in printer dots and sends it to a TSC-command printer, then watches the
 * reply stream for the printed count. startJob must run first: it resets the shared cancel flag
 * and copy counter, converts margins and sets the page size, capping the side across the head at
 * 800 dots. startPage, the draw methods and endPage build the page through CommonDraw and keep
 * only the last page bitmap. commitJob hands that bitmap to a new thread, which sends SET
 * RESPONSE, SIZE, SET TEAR, CLS, BITMAP and PRINT and reports the outcome only through
 * PrintCallback; getPreview runs the same bitmap through jcImageSdkApi.
 */
package com.melbebex.www.jcprintersdk.printer.tsc

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface

import com.melbebex.www.jcprintersdk.callback.PrintCallback
import com.melbebex.www.jcprintersdk.data.DataCheckWithCommand
import com.melbebex.www.jcprintersdk.data.DataSendWithCommand
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask
import com.melbebex.www.jcprintersdk.util.Base64BitmapUtil
import com.melbebex.www.jcprintersdk.util.CommonDraw
import com.jingchen.jcimagesdk.jcImageSdkApi

import java.io.InputStream
import java.io.OutputStream

/**
 * These file-level values are shared by every instance. startJob sets them, storing margins in
 * dots (mm × 8, rounded up), and getPreview reads them.
 */
// 默认标签配置属性
var mOrientation: Int = 0 // 纸张放置方向
var mMarginTop: Int = 0    // 上
var mMarginBottom: Int = 0 // 下
var mMarginLeft: Int = 0   // 左
var mMarginRight: Int = 0  // 右

// 最大标签宽度
const val MAX_LABEL_WIDTH = 100.0

// 打印机状态
const val NORMAL = "00"
/**
 * These two-character strings are compared with bytes 1 and 2 of each printer reply in
 * waitReceivePrintTimesData; only NORMAL lets the wait go on or end in success.
 */
const val TPH_OPENED = "01"
const val PAPER_JAM = "02"
const val PAPER_JAM_AND_TPH_OPENED = "03"
const val NO_PAPER = "04"
const val NO_PAPER_AND_TPH_OPENED = "05"
const val NO_RIBBON = "08"
const val NO_RIBBON_AND_TPH_OPENED = "09"
const val NO_RIBBON_AND_PAPER_JAM = "0A"
const val NO_RIBBON_PAPER_JAM_AND_TPH_OPENED = "0B"
const val NO_RIBBON_AND_NO_PAPER = "0C"
const val NO_RIBBON_NO_PAPER_AND_TPH_OPENED = "0D"
const val IS_PRINTING = "20"
const val PAUSE = "10"

/**
 * TSC打印方式
 */
class TSCPrintTask private constructor() : PrintTask {

    /**
     * Holds the most recently started submission thread; each commitJob replaces it without
     * waiting for the previous one.
     */
    private var mCommitJobThread: CommitJobThread? = null

    /**
     * Holds at most one bitmap, because endPage clears the list before adding; commitJobSync and
     * getPreview read only index 0.
     */
    private var mPrintBitmaps = ArrayList<Bitmap>()
    /**
     * Page size in dots set by startJob; for orientation 0, 180 and unknown values the width is
     * capped at 800, for 90 and 270 the height is.
     */
    private var mWidth: Int = 0
    private var mHeight: Int = 0

    companion object {
        /**
         * Companion fields are shared by every instance; startJob resets them and the worker
         * thread reads them.
         */
        private var isCancelJob = false
        /**
         * Running total of copies asked for by all commitJob calls since startJob; a NORMAL reply
         * ends the wait only when the printer's count equals it.
         */
        private var mPrintCopies = 0
        private var mTotalQuantityOfPrints = 0
        private var mAllowSendCancelCommand = true

        /**
         * The custom getter creates the instance on first read, so sInstance is never null when
         * read.
         */
        private var sInstance: TSCPrintTask? = null
            get() {
                if (field == null) {
                    field = TSCPrintTask()
                }
                return field
            }

        /**
         * Locks the companion so two threads cannot both create an instance on first use; the !!
         * cannot fail because the getter always assigns.
         */
        fun get(): TSCPrintTask {
            synchronized(this) {
                return sInstance!!
            }
        }
    }

    /**
     * 取消打印指令
     */
    override fun cancelJob(outputStream: OutputStream?, inputStream: InputStream?, callback: PrintCallback?): Boolean {
        // Only raises a flag. commitJobSync checks it before sending, and the receive loop checks
        // it before each status read.
        isCancelJob = true
        // Returns true at once; no cancel command goes to the printer, and a job already sent is
        // not stopped.
        return true
    }

    /**
     * 接收已打印份数
     */
    private fun waitReceivePrintTimesData(inputStream: InputStream, printCallBack: PrintCallback): Boolean {
        // Each pass reads one reply. First it polls available() every 10 ms for about 5 s; if
        // nothing arrives it reports a timeout and returns false.
        while (true) {
            if (isCancelJob) {
                return false
            }
            var available = 0
            var availableTryTimes = 0
            while (available == 0) {
                available = inputStream.available()
                // The check runs before the sleep, so the loop gives up after 501 reads and 500
                // sleeps.
                if (++availableTryTimes > 500) {
                    break
                }
                Thread.sleep(10L)
            }
            if (available == 0) {
                printCallBack.onPageNumberReceivingTimeout()
                // Leaves the loop, so the method returns false after the timeout callback.
                break
            }

            // Waits until at least 10 bytes are buffered, as long again as the window above; a
            // cancel ends the wait too.
            availableTryTimes = 0
            while (inputStream.available() < 10) {
                if (isCancelJob) return false
                if (++availableTryTimes > 1000) {
                    printCallBack.onPageNumberReceivingTimeout()
                    return false
                }
                Thread.sleep(5L)
            }
            // At least 10 bytes are buffered here; one read takes up to 20 of them, and any
            // unfilled bytes stay zero.
            val data = ByteArray(20)
            inputStream.read(data)
            // DataCheckWithCommand parses the printed count from the reply; its checks may also
            // use the callback.
            val times = DataCheckWithCommand.checkPrintQuantity(data, printCallBack)
            val status = ByteArray(2)
            // Bytes 1 and 2 of the reply are read as text, such as "00" for NORMAL.
            System.arraycopy(data, 1, status, 0, status.size)
            val statusString = String(status, Charsets.UTF_8)
            when (statusString) {
                NORMAL -> {
                    // With fewer copies printed than asked, nothing matches and the loop reads the
                    // next reply: with mPrintCopies 3, a reply count of 1 waits again, and a count
                    // of 3 completes.
                    if (times == mPrintCopies) {
                        printCallBack.onPrintPageCompleted()
                        return true
                    }
                }
                TPH_OPENED,
                PAPER_JAM,
                PAPER_JAM_AND_TPH_OPENED,
                NO_PAPER,
                NO_PAPER_AND_TPH_OPENED,
                NO_RIBBON_AND_PAPER_JAM,
                NO_RIBBON_PAPER_JAM_AND_TPH_OPENED,
                NO_RIBBON_AND_NO_PAPER,
                NO_RIBBON_NO_PAPER_AND_TPH_OPENED,
                NO_RIBBON,
                NO_RIBBON_AND_TPH_OPENED,
                PAUSE,
                IS_PRINTING -> {
                    // Each listed status stops the wait and is reported as abnormal code 7.
                    printCallBack.onAbnormalResponse(7)
                    return false
                }
                else -> {
                    // 命令异常
                    printCallBack.onAbnormalResponse(17)
                    return false
                }
            }
        }
        // Reached only through the timeout break above.
        return false
    }

    /**
     * Inner class so run can call commitJobSync on the owning task; its mOrientation property is
     * the constructor argument and hides the file-level mOrientation inside this class.
     */
    inner class CommitJobThread(
        var mQuantity: Int,
        var mOrientation: Int,
        var mOutputStream: OutputStream,
        var mInputStream: InputStream,
        var mPrintCallBack: PrintCallback
    ) : Thread() {
        override fun run() {
            super.run()
            commitJobSync(mQuantity, mOrientation, mOutputStream, mInputStream, mPrintCallBack)
        }
    }

    override fun setTotalQuantityOfPrints(totalQuantityOfPrints: Int) {
        mTotalQuantityOfPrints = totalQuantityOfPrints
    }

    /**
     * Returns at once; the result arrives only through printCallBack on the new thread. isCancel
     * and printRecordId are not used here.
     */
    override fun commitJob(
        isCancel: Boolean,
        quantity: Int,
        orientation: Int,
        printRecordId: String?,
        outputStream: OutputStream,
        inputStream: InputStream,
        printCallBack: PrintCallback
    ) {
        mCommitJobThread = CommitJobThread(quantity, orientation, outputStream, inputStream, printCallBack)
        mCommitJobThread?.start()
    }

    /**
     * 同步发送尺寸设置及图像打印指令
     */
    fun commitJobSync(quantity: Int, orientation: Int, outputStream: OutputStream, inputStream: InputStream, printCallBack: PrintCallback) {
        // A cancel after startJob makes this return without sending anything or calling back.
        if (isCancelJob) {
            return
        }

        // Adds before any check below, so the total grows across calls: two commits of 2 copies
        // expect a printed count of 4.
        mPrintCopies += quantity

        // Truncates to whole millimetres. For example, 804 dots → 100.5 → 100 mm.
        // For 90° and 270° the page bitmap is turned, so its width and height are swapped.
        val rotated = orientation == 90 || orientation == 270
        val mmWidth = pix2mm(if (rotated) mHeight else mWidth).toInt()
        val mmHeight = pix2mm(if (rotated) mWidth else mHeight).toInt()

        // Bytes per bitmap row are the dots divided by 8, rounded up: 804 dots give 100 + 1 = 101
        // bytes, 800 dots give exactly 100.
        val pixelWidth = (if (rotated) mHeight else mWidth) / 8 + (if ((if (rotated) mHeight else mWidth) % 8 == 0) 0 else 1)
        // Row count in dots, not bytes, taken from the same swapped side as mmHeight.
        val pixelHeight = if (rotated) mWidth else mHeight
        val tscSizeDataStr = "SIZE $mmWidth mm,$mmHeight mm\r\n"

        // Ends with a comma and no line break because the raw bitmap bytes are appended right
        // after it.
        val tscBitmapDataStr = "BITMAP 0,0,$pixelWidth,$pixelHeight,1,"

        // A quantity of 0 or less is sent as PRINT 1.
        val tscPrintDataStr = "PRINT ${if (quantity < 1) 1 else quantity}\r\n"

        // No page was ended since startJob, so code 5 is reported and nothing is sent.
        if (mPrintBitmaps.size == 0){
            printCallBack.onAbnormalResponse(5)
            return
        }

        val bitmap = mPrintBitmaps[0]
        // Gets the same swapped width and height that the BITMAP header uses, so header and data
        // describe the same image.
        val bitmapByte = if (orientation == 90 || orientation == 270) { // 90°反转图像
            TSCBitmapUtil.processingBitmapData(bitmap, mHeight, mWidth)
        } else { // 水平图像
            TSCBitmapUtil.processingBitmapData(bitmap, mWidth, mHeight)
        }

        // 尺寸指令
        val tscSize = tscSizeDataStr.toByteArray(Charsets.UTF_8)
        // 打印每一页后都做进纸处理  Set to ON : Advance a label after printing
        val tscTear = "SET TEAR ON\r\n".toByteArray(Charsets.UTF_8)
        // return printer status
        val tscResponse = "SET RESPONSE ON\r\n".toByteArray(Charsets.UTF_8)
        // 清除图形指令
        val tscClearImage = "CLS\r\n".toByteArray(Charsets.UTF_8)
        // 设置打印指定格式
        val tscBitmapData = tscBitmapDataStr.toByteArray(Charsets.UTF_8)
        // 开始打印
        val tscPrint = tscPrintDataStr.toByteArray(Charsets.UTF_8)

        // Sent first and without a reply check, unlike SIZE and TEAR below, so the printer's
        // status replies are on by the time the print data goes out.
        DataSendWithCommand.repeatRequestAndTimeout(outputStream, tscResponse)

        // setPrintParams writes a setting and reports whether it succeeded; a failure reports code
        // 16 and stops before any image is sent.
        if (!DataSendWithCommand.setPrintParams(outputStream, inputStream, tscSize)) {
            printCallBack.onAbnormalResponse(16)
            return
        }
        if (!DataSendWithCommand.setPrintParams(outputStream, inputStream, tscTear)) {
            printCallBack.onAbnormalResponse(16)
            return
        }

        // Joined into one write in printer order: CLS clears the image buffer, then BITMAP with
        // its data, then PRINT, so no earlier image is printed with this one.
        val bitmapPrintData = tscClearImage + tscBitmapData + bitmapByte + tscPrint

        DataSendWithCommand.repeatRequestAndTimeout(outputStream, bitmapPrintData)

        // Set only once the print data has been written; startJob clears it.
        mAllowSendCancelCommand = true

        // The Boolean result is dropped; success, timeout and errors reach the caller only through
        // printCallBack.
        waitReceivePrintTimesData(inputStream, printCallBack)
    }

    /**
     * mm转换成px（每毫米8点，有小数部分时向上取整）
     */
    override fun mm2Pix(mm: Double): Int {
        // Eight dots per mm, rounded up unless the fraction is below 1e-10: 12.5 mm gives 100
        // dots, 12.51 mm gives 100.08 and so 101.
        val pix = mm * 8
        return if (pix - Math.floor(pix) >= 1e-10) pix.toInt() + 1 else pix.toInt()
    }

    /**
     * px转换成mm
     */
    private fun pix2mm(pix: Int): Double {
        // Gives fractional mm, which commitJobSync truncates when it builds the SIZE command.
        return pix / 8.0
    }

    /**
     * Must run before drawing and committing: it clears the cancel flag and copy count and fixes
     * the page size all later calls use. Example: 120 × 50 mm at orientation 0 gives 800 × 400
     * dots; at 90 it gives 960 × 400.
     */
    override fun startJob(paperWidth: Double, paperHeight: Double, orientation: Int, marginTop: Double, marginLeft: Double, marginBottom: Double, marginRight: Double) {
        isCancelJob = false
        mAllowSendCancelCommand = false
        mPrintCopies = 0
        // Starts at 1; setTotalQuantityOfPrints may replace it afterwards.
        mTotalQuantityOfPrints = 1

        mOrientation = orientation
        mMarginTop = mm2Pix(marginTop)
        mMarginBottom = mm2Pix(marginBottom)
        mMarginLeft = mm2Pix(marginLeft)
        mMarginRight = mm2Pix(marginRight)

        // 0, 180 and any other value take the same width cap; only 90 and 270 cap the height
        // instead.
        when (orientation) {
            0 -> {
                mWidth = if (paperWidth > 100.0) {
                    mm2Pix(100.0)
                } else {
                    mm2Pix(paperWidth)
                }
                mHeight = mm2Pix(paperHeight)
            }
            90 -> {
                // For 90° and 270° the width is not capped. Height, which runs across the head, is
                // capped at 800 dots.
                mWidth = mm2Pix(paperWidth)
                mHeight = if (paperHeight > MAX_LABEL_WIDTH) {
                    mm2Pix(100.0)
                } else {
                    mm2Pix(paperHeight)
                }
            }
            180 -> {
                mWidth = if (paperWidth > 100.0) {
                    mm2Pix(100.0)
                } else {
                    mm2Pix(paperWidth)
                }
                mHeight = mm2Pix(paperHeight)
            }
            270 -> {
                mWidth = mm2Pix(paperWidth)
                mHeight = if (paperHeight > MAX_LABEL_WIDTH) {
                    mm2Pix(100.0)
                } else {
                    mm2Pix(paperHeight)
                }
            }
            else -> {
                mWidth = if (paperWidth > 100.0) {
                    mm2Pix(100.0)
                } else {
                    mm2Pix(paperWidth)
                }
                mHeight = mm2Pix(paperHeight)
            }
        }
    }

    /**
     * Sends nothing and always reports success.
     */
    override fun endJob(outputStream: OutputStream?, inputStream: InputStream?, callback: PrintCallback?): Boolean {
        return true
    }

    /**
     * Passes the page size in dots so the canvas matches the bitmap commitJobSync sends.
     */
    override fun startPage(canvas: Canvas?, orientation: Int) {
        CommonDraw.startPage(canvas, mWidth, mHeight, orientation)
    }

    /**
     * Each call replaces the stored page, so a commit prints the most recently ended page.
     */
    override fun endPage(orientation: Int) {
        val bmp = CommonDraw.endPage(mWidth, mHeight, orientation)
        mPrintBitmaps.clear()
        mPrintBitmaps.add(bmp)
    }

    /**
     * Converts the page to Base64, applies the dot margins from startJob with imageMarginPro,
     * crops, runs thresholdImageProcess with fixed arguments and decodes the result; if decoding
     * gives null, the unprocessed page is returned.
     */
    override fun getPreview(): Bitmap? {
        val marginBase64ByteArray = jcImageSdkApi.imageMarginPro(Base64BitmapUtil.bitmapToBase64(mPrintBitmaps[0]), mMarginTop, mMarginLeft, mMarginBottom, mMarginRight)
        var currentWidth = 0
        // Picks the side that startJob caps at 800 dots: mHeight when turned 90 or 270, otherwise
        // mWidth.
        if (mOrientation == 90 || mOrientation == 270) {
            currentWidth = mHeight
        } else {
            currentWidth = mWidth
        }
        // Only the last crop argument varies: the dots by which currentWidth exceeds 800, so 820
        // would crop 20 and 800 crops 0.
        val base64ByteArray = jcImageSdkApi.imageCrop(String(marginBase64ByteArray, Charsets.UTF_8), 0, 0, 0,
                if (currentWidth > mm2Pix(MAX_LABEL_WIDTH)) currentWidth - mm2Pix(MAX_LABEL_WIDTH) else 0)
        val printBase64ByteArray = jcImageSdkApi.thresholdImageProcess(String(base64ByteArray, Charsets.UTF_8), false, 1.0, 127, 8, true)
        return Base64BitmapUtil.base64ToBitmap(String(printBase64ByteArray, Charsets.UTF_8))
                ?: mPrintBitmaps[0]
    }

    /**
     * 绘制文本
     * @param canvas 画布
     * @param text 文本内容
     * @param x 文本起点X（mm）
     * @param y 文本起点Y（mm）
     * @param width 文本宽度（mm）
     * @param height 文本高度（mm）
     * @param fontSize 字体大小（mm）
     * @param letterSpacing 字间距（mm）
     * @param lineSpacing 行距倍数
     * @param fontStyle 字体样式
     * @param textAlign 文本对齐方式
     * @param rotate 旋转角度
     * @param autoWrap 是否自动换行
     * @param typeface 字体
     */
    override fun drawText(canvas: Canvas?, text: String?, x: Double, y: Double, width: Double, height: Double, fontSize: Double, letterSpacing: Double, lineSpacing: Float, fontStyle: Byte, textAlign: Int, rotate: Int, autoWrap: Boolean, typeface: Typeface?) {
        // Each mm value is converted on its own and rounded up, so x = 0.01 mm already starts at
        // dot 1; lineSpacing is a multiplier and passes unchanged.
        CommonDraw.drawText(canvas, text, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(fontSize), mm2Pix(letterSpacing), lineSpacing, fontStyle, textAlign, rotate, autoWrap, typeface)
    }

    /**
     * 绘制文本，字体以名称指定
     * @param fontFamily 字体名称
     */
    override fun drawText(canvas: Canvas?, text: String?, x: Double, y: Double, width: Double, height: Double, fontSize: Double, letterSpacing: Double, lineSpacing: Float, fontStyle: Byte, textAlign: Int, rotate: Int, autoWrap: Boolean, fontPath: String?) {
        // Same conversion as the Typeface overload, but the font is chosen by the fontPath string.
        CommonDraw.drawText(canvas, text, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(fontSize), mm2Pix(letterSpacing), lineSpacing, fontStyle, textAlign, rotate, autoWrap, fontPath)
    }

    /**
     * 绘制矩形（长度参数单位mm）
     */
    override fun drawRectangle(canvas: Canvas?, x: Double, y: Double, width: Double, height: Double, lineWidth: Double, rotate: Int, lineType: Int) {
        // Rotation and line type pass through unchanged; only lengths are converted to dots.
        CommonDraw.drawRectangle(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(lineWidth), rotate, lineType)
    }

    /**
     * 绘制矩形（长度参数单位mm）
     */
    override fun drawRectangle(canvas: Canvas?, x: Double, y: Double, width: Double, height: Double, lineWidth: Double, dashLength: Double, dashGap: Double, rotate: Int, lineType: Int) {
        // Dash length and gap are rounded up like the other lengths: a 0.5 mm dash is 4 dots, a
        // 0.51 mm dash is 5.
        CommonDraw.drawRectangle(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(lineWidth), mm2Pix(dashLength), mm2Pix(dashGap), rotate, lineType)
    }

    /**
     * 绘制圆角矩形（长度参数单位mm）
     */
    override fun drawRoundRect(canvas: Canvas?, x: Double, y: Double, width: Double, height: Double, cornerRadius: Double, lineWidth: Double, rotate: Int, lineType: Int) {
        // The corner radius is converted separately, so it may round up by one dot relative to the
        // width and height.
        CommonDraw.drawRoundRect(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(cornerRadius), mm2Pix(lineWidth), rotate, lineType)
    }

    /**
     * 绘制圆角矩形（长度参数单位mm）
     */
    override fun drawRoundRect(canvas: Canvas?, x: Double, y: Double, width: Double, height: Double, cornerRadius: Double, lineWidth: Double, dashLength: Double, dashGap: Double, rotate: Int, lineType: Int) {
        CommonDraw.drawRoundRect(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(cornerRadius), mm2Pix(lineWidth), mm2Pix(dashLength), mm2Pix(dashGap), rotate, lineType)
    }

    /**
     * 绘制椭圆（长度参数单位mm）
     */
    override fun drawOval(canvas: Canvas?, x: Double, y: Double, width: Double, height: Double, lineWidth: Double, rotate: Int, lineType: Int) {
        // The oval fits the box given by x, y, width and height, all converted to dots first.
        CommonDraw.drawOval(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(lineWidth), rotate, lineType)
    }

    /**
     * 绘制椭圆（长度参数单位mm）
     */
    override fun drawOval(canvas: Canvas?, x: Double, y: Double, width: Double, height: Double, lineWidth: Double, dashLength: Double, dashGap: Double, rotate: Int, lineType: Int) {
        CommonDraw.drawOval(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(lineWidth), mm2Pix(dashLength), mm2Pix(dashGap), rotate, lineType)
    }

    /**
     * 绘制正圆（长度参数单位mm）
     */
    override fun drawCircle(canvas: Canvas?, x: Double, y: Double, diameter: Double, lineWidth: Double, lineType: Int) {
        // Takes a diameter rather than a width and height, so one converted value sets both axes.
        CommonDraw.drawCircle(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(diameter), mm2Pix(lineWidth), lineType)
    }

    /**
     * 绘制正圆（长度参数单位mm）
     */
    override fun drawCircle(canvas: Canvas?, x: Double, y: Double, diameter: Double, lineWidth: Double, dashLength: Double, dashGap: Double, lineType: Int) {
        CommonDraw.drawCircle(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(diameter), mm2Pix(lineWidth), mm2Pix(dashLength), mm2Pix(dashGap), lineType)
    }

    /**
     * 绘制线段（长度参数单位mm）
     */
    override fun drawLine(canvas: Canvas?, x: Double, y: Double, x2: Double, y2: Double, lineWidth: Double, rotate: Int) {
        // Both end points are converted, so the line's length in dots can differ by one from the
        // rounded mm length.
        CommonDraw.drawLine(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(x2), mm2Pix(y2), mm2Pix(lineWidth), rotate)
    }

    /**
     * 绘制线段（长度参数单位mm）
     */
    override fun drawLine(canvas: Canvas?, x: Double, y: Double, x2: Double, y2: Double, lineWidth: Double, dashLength: Double, dashGap: Double, rotate: Int) {
        CommonDraw.drawLine(canvas, mm2Pix(x), mm2Pix(y), mm2Pix(x2), mm2Pix(y2), mm2Pix(lineWidth), mm2Pix(dashLength), mm2Pix(dashGap), rotate)
    }

    /**
     * 绘制图片
     * @param canvas 画布
     * @param image 图片
     * @param x 起点X（mm）
     * @param y 起点Y（mm）
     * @param width 宽度（mm）
     */
    override fun drawBitmap(canvas: Canvas?, bitmap: Bitmap?, x: Double, y: Double, width: Double, height: Double, rotate: Int) {
        // The bitmap is scaled into a box whose mm size is converted to dots before drawing.
        CommonDraw.drawBitmap(canvas, bitmap, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), rotate)
    }

    /**
     * 绘制条形码
     * @param canvas 画布
     * @param content 条形码内容
     * @param barcodeType 条形码类型
     * @param x 起点X（mm）
     * @param y 起点Y（mm）
     * @param width 宽度（mm）
     * @param height 高度（mm）
     * @param fontSize 条形码文字大小（mm）
     * @param textHeight 条形码文字区高度（mm）
     */
    override fun drawBarCode(canvas: Canvas, content: String, barcodeType: Int, x: Double, y: Double, width: Double, height: Double, fontSize: Double, textHeight: Double, textPosition: Int, rotate: Int) {
        // Also passes the page size in dots, which the other draw methods do not get.
        CommonDraw.drawBarCode(canvas, content, barcodeType, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(fontSize), mm2Pix(textHeight), textPosition, rotate, mWidth, mHeight)
    }

    /**
     * 绘制二维码
     * @param canvas 画布
     * @param content 二维码内容
     * @param x 起点X（mm）
     * @param y 起点Y（mm）
     * @param width 宽度（mm）
     */
    override fun drawQrCode(canvas: Canvas?, content: String?, x: Double, y: Double, width: Double, rotate: Int) {
        // Only one side length is given, so the code is drawn in a square of that many dots.
        CommonDraw.drawQrCode(canvas, content, mm2Pix(x), mm2Pix(y), mm2Pix(width), rotate)
    }

}

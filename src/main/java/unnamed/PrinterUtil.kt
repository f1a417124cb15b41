/*
 * Wraps one JCAPI printer instance behind a singleton that answers status queries (versions,
 * density, RFID, power, serial number) and runs printing and firmware upgrades. Printing takes one
 * of two paths. Either a PrintView is rendered to a bitmap scaled to the label size and sent as an
 * image, or each laid-out item of a horizontal view is drawn as text. Both paths run startJob,
 * startPage, drawing, endPage and commitJob in that order on the thread pool. SDK events come back
 * through wrapper callbacks that switch to the main thread, and the print wrapper ends the job
 * itself after page completion or codes 0 to 7. The printerState integer is set to 1 by
 * onFirmwareUpdated and reset to 0 when an upgrade succeeds.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.ThumbnailUtils
import com.android.jcdjq.App
import com.android.jcdjq.bean.LabelBean
import com.android.jcdjq.bean.TemplateBean
import com.android.jcdjq.bean.device.PrinterRfidBean
import com.android.jcdjq.bean.print.PrintBean
import com.android.jcdjq.print.HorizontalPrintView
import com.android.jcdjq.print.PrintView
import com.melbebex.www.jcprintersdk.JCAPI
import com.melbebex.www.jcprintersdk.callback.PrintCallback
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.ThreadPoolExecutor

/**
 * 单例
 */
object PrinterUtil {
    /**
     * lateinit, so init must run before any other member is used; otherwise access throws
     * UninitializedPropertyAccessException.
     */
    @SuppressLint("StaticFieldLeak")
    private lateinit var mAPI: JCAPI

    /**
     * Both print paths submit their whole start-to-commit sequence here, so the SDK drawing calls
     * run off the caller's thread.
     */
    private val executor: ThreadPoolExecutor = ExecutorFactory.create()


    /**
     * 打印机状态
     */
    private var printerState = 0

    /**
     * Re-posts every firmware event to the main thread; a null inner callback means events are
     * dropped silently.
     */
    class FirmwareUpdateCallbackWrapper(var callback: UpDateDeviceSoftWareCallback?) :
        UpDateDeviceSoftWareCallback {

        override fun onUpdateAbnormal(code: Int) {
            GlobalScope.launch(Dispatchers.Main) {
                callback?.onUpdateAbnormal(code)
            }
        }

        override fun onUpgradeProgress(progress: String?) {
            GlobalScope.launch(Dispatchers.Main) {
                callback?.onUpgradeProgress(progress)
            }

        }

        override fun onUpgradeSuccess() {
            GlobalScope.launch(Dispatchers.Main) {
                // The state is reset to 0 only when a callback was supplied, so upgrading with a
                // null callback leaves printerState unchanged.
                callback?.let {
                    setPrinterState(0)
                    it.onUpgradeSuccess()
                }
            }
        }
    }

    /**
     * Every forwarded event hops to the main thread. The job is ended here, so callers must not
     * call endJob again themselves.
     */
    class PrintCallbackWrapper(var callback: PrintCallback?) : PrintCallback {

        override fun onAbnormalResponse(code: Int) {
            GlobalScope.launch(Dispatchers.Main) {
                Logger.log("onAbnormalResponse start")
                try {
                    // Codes 0 through 7 end the job and code 19 asks the connection manager to
                    // reconnect. Any exception from either step is swallowed, so the caller still
                    // receives the code from the finally block.
                    if (code in 0..7) {
                        mAPI.endJob()
                    }
                    if (code == 19) {
                        ConnectionManager.getInstance().reconnect()
                    }
                } catch (e: Exception) {
                    //出错时忽略，仍然回调异常
                } finally {
                    callback?.let {
                        it.onAbnormalResponse(code)
                        Logger.log("onAbnormalResponse end")
                    }
                }
            }
        }

        /**
         * Ribbon usage is neither forwarded nor logged.
         */
        override fun onRibbonUsed(used: Double) {
        }

        override fun onPageNumberReceivingTimeout() {
            GlobalScope.launch(Dispatchers.Main) {
                Logger.log("onPageNumberReceivingTimeout start")
                callback?.let {
                    it.onPageNumberReceivingTimeout()
                    Logger.log("onPageNumberReceivingTimeout end")
                }
            }
        }

        override fun onPrintPageCompleted() {
            GlobalScope.launch(Dispatchers.Main) {
                Logger.log("onPrintPageCompleted start endJob start")
                // endJob runs before the user callback, so the callback always sees a closed job.
                mAPI.endJob()
                Logger.log("endJob end")
                callback?.let {
                    it.onPrintPageCompleted()
                    Logger.log("onPrintPageCompleted end")
                }
            }
        }

        override fun onPrintProgress(progress: Int) {
            GlobalScope.launch(Dispatchers.Main) {
                callback?.onPrintProgress(progress)
            }
        }
    }

    fun init(context: App) {
        // PrinterCallbacks becomes the SDK's global listener; per-print listeners are passed
        // separately at commitJob.
        mAPI = JCAPI.getInstance(PrinterCallbacks)
    }

    fun getSoftwareVersion(): String {
        // A null version from the SDK becomes "0.0". That value is also what updateFirmware sends
        // as the current version.
        return mAPI.printerSoftWareVersion ?: "0.0"
    }

    fun getHardwareVersion(): String {
        return mAPI.printerHardWareVersion ?: "0.0"
    }

    /**
     * 获取打印密度
     * @return 打印密度，打印机未返回有效值时使用本地保存的值（默认2）
     */
    fun getPrintDensity(): Int {
        Logger.log("getPrintDensity start")
        val density = mAPI.printerDensity
        Logger.log("getPrintDensity end")
        // Zero or negative readings fall back to the value saved for the connected device name,
        // defaulting to 2. Example: the printer reports 0 and 3 is saved for this device, so 3 is
        // returned.
        return if (density <= 0) {
            PrefsUtil.getInt(UnitUtil.densityKey(ConnectionManager.getInstance().deviceName), 2)
        } else {
            density
        }
    }

    /**
     * 获取耗材信息
     */
    fun getPrinterRfid(): PrinterRfidBean {
        // Each unchecked cast throws if a key is missing or holds another type, so this method can
        // fail instead of returning a partial bean.
        val rfid = mAPI.printerRfidParameter
        return PrinterRfidBean(
            rfid["RfidUuid"] as String,
            rfid["RfidBarCode"] as String,
            rfid["RfidBatchSerialNumber"] as String,
            rfid["RfidAllPaperMetres"] as Int,
            rfid["RfidUsedPaperMetres"] as Int,
            rfid["RfidConsumablesType"] as Int,
            rfid["RfidDefaultState"] as Int
        )
    }

    fun requestElectricity() {
        // Runs on the Default dispatcher and delivers the level as an ElectricityEvent on RxBus
        // rather than returning it.
        GlobalScope.launch(Dispatchers.Default) {
            val power = mAPI.printerElectricity
            RxBus.getInstance().post(PrinterCallbacks.ElectricityEvent(power))
        }
    }

    /**
     * Reads the software version before asking about RFID support. Any exception from either call
     * yields false.
     */
    fun isRfidSupported(): Boolean = try {
        mAPI.printerSoftWareVersion
        mAPI.isSupportRFID
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    fun setDensity(density: Int): Int {
        return mAPI.setPrinterDensity(density)
    }

    /**
     * 升级固件
     */
    fun updateFirmware(path: String, crc: String, callback: UpDateDeviceSoftWareCallback?) {
        // The current software version is read at call time, and events go through the main-thread
        // wrapper.
        mAPI.setUpdateFirmwareRequest(
            getSoftwareVersion(),
            path,
            crc,
            FirmwareUpdateCallbackWrapper(callback)
        )
    }

    /**
     * 打印标签
     * @param printView 经过转换的PrintView
     * @param printBean 原始的打印标签参数
     * @param printCount 打印份数
     * @param density 打印密度
     * @param label 不为null时按其文本逐项绘制打印
     * @param callback 打印结果回调
     */
    fun print(
        printView: PrintView,
        printBean: PrintBean,
        printCount: Int,
        density: Int,
        labelType: Int,
        label: LabelBean?,
        callback: PrintCallback?
    ) {
        // Without a label, the view is rendered to an image; with one, the label text is drawn
        // item by item.
        if (label == null) {
            val bitmap = renderView(printView, printBean)
            //线程池中执行打印任务
            printBitmap(
                bitmap,
                printCount,
                density,
                labelType,
                if (printView is HorizontalPrintView) {
                    // Horizontal views are sent with a 90 degree rotation and all others with
                    // none.
                    90
                } else {
                    0
                },
                callback
            )
        } else {
            // This cast throws ClassCastException when a label is given but the view is not
            // horizontal.
            printTextLabel(printView as HorizontalPrintView, printBean, density,labelType, label, callback)
        }
    }

    /**
     * Maps the item's fontProperty to the SDK style byte. Example: 3 or 6 gives 4, 5 or 7 gives 5,
     * and any unlisted value such as 9 gives 0.
     */
    private fun mapPrintType(type: Int): Byte = when (type) {
        2, 4 -> {
            1
        }
        3, 6 -> {
            4
        }
        5, 7 -> {
            5
        }
        else -> 0
    }


    private fun printTextLabel(
        printView: HorizontalPrintView,
        printBean: PrintBean,
        density: Int,
        labelType: Int,
        label: LabelBean,
        callback: PrintCallback?
    ) {
        executor.execute {
            // The text path always rotates by 90 and uses the bean's width and height as the job
            // size.
            val rotation = 90
            mAPI.startJob(printBean.width.toDouble(), printBean.height.toDouble(), rotation)
            mAPI.startPage()
            // A null template throws on the executor thread, after startJob and startPage have
            // already run.
            val template: TemplateBean = printView.buildTemplate()!!
            val layoutList = printView.layoutSingle(template)
            // Every laid-out item draws the same label.content text.
            layoutList.forEach { view ->
                mAPI.drawText(
                    label.content,
                    printView.translate.toPrintUnit(view.x).toDouble() + 1,
                    printView.translate.toPrintUnit(view.y).toDouble(),
                    printView.translate.toPrintUnit(view.width).toDouble() - 2,
                    printView.translate.toPrintUnit(view.height).toDouble(),
                    printView.translate.toService(view.textSize).toDouble(),
                    if (view.fontSpacing > 0) {
                        // Positive spacing is divided by 10, so 15 becomes 1.5; zero or negative
                        // values pass through unchanged.
                        view.fontSpacing / 10.0
                    } else {
                        view.fontSpacing.toDouble()
                    },
                    when {
                        // A lineSpacing of 2 maps to 1.5, 0 or 1 map to 1, and any other value
                        // maps to 2.
                        view.lineSpacing == 2f -> 1.5f
                        view.lineSpacing == 0f || view.lineSpacing == 1f -> {
                            1f
                        }
                        else -> {
                            2f
                        }
                    },
                    mapPrintType(view.fontProperty),
                    view.textAlignment,
                    0,
                    true,
                    ""
                )
            }
            mAPI.endPage()
            // Always commits a single copy; there is no count parameter on this path.
            mAPI.commitJob(1, density,labelType, PrintCallbackWrapper(callback))
        }
    }

    fun clearQueue() {
        // Clearing the queue is done only by dropping the connection.
        ConnectionManager.getInstance().disconnect()
    }

    /**
     * 取消当前打印任务
     * @return 取消打印任务命令的执行结果
     */
    fun cancelPrintJob(): Boolean {
        // Returns the SDK's result directly, without touching printerState or the executor.
        return mAPI.cancelJob()
    }

    /**
     * 打印bitmap
     */
    fun printBitmap(bitmap: Bitmap, printCount: Int, density: Int,labelType: Int, rotation: Int, callback: PrintCallback?) {
        Logger.log("printBitmap")
        executor.execute {
            Logger.log("startJob")
            // Pixel sizes are divided by 8 with integer division. Example: a 404 by 240 bitmap
            // gives a 50.0 by 30.0 job, dropping the remainder.
            mAPI.startJob((bitmap.width / 8).toDouble(), (bitmap.height / 8).toDouble(), rotation)
            Logger.log("startPage")
            mAPI.startPage()
            Logger.log("drawBitmap")
            mAPI.drawBitmap(
                bitmap,
                0.0,
                0.0,
                (bitmap.width / 8).toDouble(),
                (bitmap.height / 8).toDouble(),
                0
            )
            Logger.log("endPage")
            mAPI.endPage()
            Logger.log("commitJob")
            // printCount copies are committed, and the wrapper ends the job when the page
            // completes.
            mAPI.commitJob(printCount, density, labelType,
                PrintCallbackWrapper(callback)
            )
            Logger.log("commitJob end")
        }
    }

    fun getPrinterState() = printerState

    /** After a firmware upgrade the next print is confirmed first. */
    fun onFirmwareUpdated() = setPrinterState(1)

    /**
     * Plain setter, with no check on the value and no synchronisation between threads.
     */
    fun setPrinterState(state: Int) {
        printerState = state
    }

    /**
     * 将PrintView渲染为Bitmap
     * @param printView 画布View
     * @param printBean 原始的打印内容请求实体
     */
    private fun renderView(printView: PrintView, printBean: PrintBean): Bitmap {
        // Canvas at the view's pixel size, filled white so undrawn areas print blank.
        val printCanvasBitmap = Bitmap.createBitmap(
            printView.width,
            printView.height,
            Bitmap.Config.ARGB_8888
        )
        //填充为白色背景
        printCanvasBitmap.eraseColor(Color.WHITE)

        val canvas = Canvas(printCanvasBitmap)
        printView.itemviews.forEach {
            // save, translate and restore per item, so each child draws at its own offset without
            // shifting the next.
            canvas.save()
            canvas.translate(it.left.toFloat(), it.top.toFloat())
            //绘制转换后的View
            it.draw(canvas)
            canvas.restore()

        }
        //将对应模板的宽高转换为打印密度
        return if (printView is HorizontalPrintView) {
            // extractThumbnail scales and centre-crops to the target size. Horizontal views use
            // width by height, and other views swap the two.
            ThumbnailUtils.extractThumbnail(
                printCanvasBitmap,
                printView.translate.toPrint(Millimeters(printBean.width)).toInt(),
                printView.translate.toPrint(Millimeters(printBean.height)).toInt()
            )

        } else {
            ThumbnailUtils.extractThumbnail(
                printCanvasBitmap,
                printView.translate.toPrint(Millimeters(printBean.height)).toInt(),
                printView.translate.toPrint(Millimeters(printBean.width)).toInt()
            )
        }.apply {
            // The full-size canvas bitmap is recycled once the scaled copy exists.
            printCanvasBitmap.recycle()
        }
    }

    /**
     * Returned as the SDK gives it, with no default.
     */
    fun getSerialNumber(): String = mAPI.printerSn
}

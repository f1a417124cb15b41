/*
 * Answers printer-information queries for TSC printers under the PrinterInfoGetter contract. Only
 * label type, print mode, density and speed talk to the device. For each, a query built by
 * DataGeneratorWithCommand goes with both streams to DataSendWithCommand.repeatRequestAndTimeout,
 * and the reply is trimmed and then parsed by DataCheckWithCommand. Every other method returns
 * fixed values at once and never reads or writes a stream. The class holds no state, and no method
 * reads its callback argument.
 */
package com.melbebex.www.jcprintersdk.printer.tsc

import com.melbebex.www.jcprintersdk.bean.PrinterInfo
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData
import com.melbebex.www.jcprintersdk.callback.Callback
import com.melbebex.www.jcprintersdk.data.DataCheckWithCommand
import com.melbebex.www.jcprintersdk.data.DataGeneratorWithCommand
import com.melbebex.www.jcprintersdk.data.DataSendWithCommand
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter

import java.io.InputStream
import java.io.OutputStream

/*
 * @Description:
 * tsc获取打印机信息
 */
class TSCPrinterInfoGetter : PrinterInfoGetter {

    /**
     * 获取打印机硬件版本
     */
    override fun getPrinterHardWareVersion(
            outputStream: OutputStream?,
            inputStream: InputStream?,
            callBack: Callback?
    ): String {
        // Returns the constant "-2" without touching either stream. The language, electricity,
        // serial, auto-shutdown, address and network getters below return the same -2 in their own
        // return type.
        return "-2"
    }

    /**
     * 获取打印机软件版本
     */
    override fun getPrinterSoftWareVersion(
            outputStream: OutputStream?,
            inputStream: InputStream?,
            callBack: Callback?
    ): String {
        return "-2"
    }

    /**
     * 获取打印机语言
     */
    override fun getPrinterLanguage(
            outputStream: OutputStream?,
            inputStream: InputStream?,
            callBack: Callback?
    ): Int {
        return -2
    }

    /**
     * 获取打印机标签类型
     */
    override fun getLabelType(
            outputStream: OutputStream?,
            inputStream: InputStream?,
            callBack: Callback?
    ): Int {
        // Blocks until repeatRequestAndTimeout hands back a reply array; any retry or timeout
        // handling belongs to that helper, not to this method.
        val data = DataSendWithCommand.repeatRequestAndTimeout(
                outputStream, inputStream,
                DataGeneratorWithCommand.generateGetPrinterLabelTypeInstruction()
        )
        // The last two bytes of the reply are cut off before parsing, so for a 6-byte reply the
        // checker sees bytes 0 to 3. The other three device queries trim their replies the same
        // way.
        return DataCheckWithCommand.checkPrinterLabelType(data.copyOf(data.size - 2))
    }

    /**
     * 获取打印机打印模式
     */
    override fun getPrintMode(
            outputStream: OutputStream?,
            inputStream: InputStream?,
            callBack: Callback?
    ): Int {
        val data = DataSendWithCommand.repeatRequestAndTimeout(
                outputStream, inputStream,
                DataGeneratorWithCommand.generateGetPrinterModeInstruction()
        )
        return DataCheckWithCommand.checkPrintMode(data.copyOf(data.size - 2))
    }

    /**
     * 获取打印机灰度
     */
    override fun getPrinterDensity(
            outputStream: OutputStream?,
            inputStream: InputStream?,
            callBack: Callback?
    ): Int {
        val data = DataSendWithCommand.repeatRequestAndTimeout(
                outputStream, inputStream,
                DataGeneratorWithCommand.generateGetPrinterDensityInstruction()
        )
        return DataCheckWithCommand.checkPrinterDensity(data.copyOf(data.size - 2))
    }

    /**
     * 获取打印机序列号
     */
    override fun getPrinterSn(
            outputStream: OutputStream,
            inputStream: InputStream,
            callBack: Callback
    ): String? {
        // Declared nullable, but it always returns the non-null string "-2".
        return "-2"
    }

    /**
     * 获取打印机电量
     */
    override fun getPrinterElectricity(
            outputStream: OutputStream?,
            inputStream: InputStream?,
            callBack: Callback?
    ): Int {
        return -2
    }

    /**
     * 获取打印机速度
     */
    override fun getPrinterSpeed(
            outputStream: OutputStream,
            inputStream: InputStream,
            callBack: Callback
    ): Int {
        val data = DataSendWithCommand.repeatRequestAndTimeout(
                outputStream, inputStream,
                DataGeneratorWithCommand.generateGetPrinterSpeedInstruction()
        )
        // TSCPrinterInfoSetter.setPrinterSpeed counts it a success when this value equals the
        // requested speed plus one, so after setting speed 3 a caller should see 4 here.
        return DataCheckWithCommand.checkPrinterSpeed(data.copyOf(data.size - 2))
    }

    /**
     * 打印机是否支持获取历史打印
     */
    override fun isSupportGetPrinterHistory(): Boolean {
        // Reports no history support; getPrintingHistory below is consistent with this and returns
        // an empty list rather than null.
        return false
    }

    /**
     * 获取打印机日志(打印历史)
     */
    override fun getPrintingHistory(
            outputStream: OutputStream,
            inputStream: InputStream,
            callBack: Callback
    ): ArrayList<PrintingHistoryData>? {
        return ArrayList()
    }

    /**
     * 打印机是否支持写入RFID
     */
    override fun isPrinterSupportrWriteRfid(): Boolean {
        // Consistent with getPrinterRfidParameter, which ignores its rfid argument and never reads
        // a chip.
        return false
    }

    /**
     * 获取打印机RFID芯片信息
     */
    override fun getPrinterRfidParameter(
            outputStream: OutputStream?,
            inputStream: InputStream?,
            callBack: Callback?,
            rfid: String?
    ): HashMap<String, Any> {

        // Capacity 7 matches the seven keys. The three identifier keys hold empty strings and the
        // four numeric keys hold Int -2, so callers must cast by key: String for the first three,
        // Int for the rest.
        return HashMap<String, Any>(7).apply {
            this["RfidUuid"] = ""
            this["RfidBarCode"] = ""
            this["RfidBatchSerialNumber"] = ""
            this["RfidAllPaperMetres"] = -2
            this["RfidUsedPaperMetres"] = -2
            this["RfidConsumablesType"] = -2
            this["RfidDefaultState"] = -2
        }
    }

    /**
     * 打印机是否支持获取RFID写入成功数
     */
    override fun isSupportGetPrinterSuccessRfid(): Boolean {
        return false
    }

    /**
     * 获取打印机RFID写入成功数
     */
    override fun getPrinterRfidSuccessTimes(
            outputStream: OutputStream,
            inputStream: InputStream,
            callBack: Callback
    ): HashMap<String, Any> {
        // All three keys hold Int -2, which matches isSupportGetPrinterSuccessRfid returning
        // false.
        return HashMap<String, Any>(3).apply {
            this["RfidDefaultState"] = -2
            this["RfidReadTotalNumber"] = -2
            this["RfidReadSuccessNumber"] = -2
        }
    }

    /**
     * 获取打印机自动关机时间
     */
    override fun getAutoShutDownTime(
            outputStream: OutputStream?,
            inputStream: InputStream?,
            callBack: Callback?
    ): Int {
        return -2
    }

    /**
     * 获取打印机信息
     */
    override fun getPrinterInformation(
            outputStream: OutputStream?,
            inputStream: InputStream?,
            callBack: Callback?
    ): PrinterInfo? {
        // Only the support flag is set, to -2; every other field keeps whatever the no-argument
        // PrinterInfo constructor gives it.
        return PrinterInfo().apply {
            setIsSupportGetPrinterInfo(-2)
        }
    }

    /**
     * 获取打印机MAC地址
     */
    override fun getPrinterBluetoothAddress(
            outputStream: OutputStream,
            inputStream: InputStream,
            callBack: Callback
    ): String? {
        return "-2"
    }

    /**
     * 获取打印机联网状态
     */
    override fun getPrinterNetworkState(
            outputStream: OutputStream,
            inputStream: InputStream,
            callBack: Callback
    ): Int {
        return -2
    }


}

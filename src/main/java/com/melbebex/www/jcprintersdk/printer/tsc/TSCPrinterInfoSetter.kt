/*
 * Applies settings to TSC printers under the PrinterInfoSetter contract. Label type, density and
 * speed share one sequence: clamp the argument into range, send the set command, sleep 30 ms,
 * query the same setting through both streams, then return 0 if the parsed reply equals the value
 * sent, or -1 if it does not. Print mode is clamped and sent with no readback, reset is sent and
 * reports -2, and a firmware update is refused through its callback. The other setters return -2
 * with no I/O.
 */
package com.melbebex.www.jcprintersdk.printer.tsc

import com.melbebex.www.jcprintersdk.callback.Callback
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback
import com.melbebex.www.jcprintersdk.data.DataCheckWithCommand
import com.melbebex.www.jcprintersdk.data.DataGeneratorWithCommand
import com.melbebex.www.jcprintersdk.data.DataSendWithCommand
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter

import java.io.InputStream
import java.io.OutputStream

/**
 * Holds no fields, so results depend only on the arguments and the printer's replies. Each
 * verified setting blocks the calling thread for at least 30 ms.
 */
class TSCPrinterInfoSetter : PrinterInfoSetter {


    /**
     * 取消升级固件
     */
    override fun cancelUpdateFirmwareRequest() {
    }

    /**
     * 设置打印机标签类型
     */
    override fun setLabelType(
            labelType: Int, softwareVersion: String, outputStream: OutputStream?,
            inputStream: InputStream?, callBack: Callback?
    ): Int {
        // 过滤标签类型
        var goalLabelType = labelType
        // Clamps to 1..3: 5 becomes 3, 0 or any negative becomes 1, and 2 passes through
        // unchanged. The two checks cannot both match, so their order does not matter.
        if (labelType > 3) {
            goalLabelType = 3
        }
        if (labelType < 1) {
            goalLabelType = 1
        }
        // This overload takes only the output stream, so no reply to the set command is read;
        // success is judged only by the query that follows.
        DataSendWithCommand.repeatRequestAndTimeout(
                outputStream,
                DataGeneratorWithCommand.generateSetPrinterLabelTypeInstruction(goalLabelType)
        )
        Thread.sleep(30)//延迟30ms后查询
        val send = DataSendWithCommand.repeatRequestAndTimeout(
                outputStream, inputStream,
                DataGeneratorWithCommand.generateGetPrinterLabelTypeInstruction()
        )

        // The comparison uses the clamped value, not the raw argument, so a request for 9 returns
        // 0 when the printer now reports 3.
        val currentLabelType = DataCheckWithCommand.checkPrinterLabelType(send.copyOf(send.size - 2))
        return if (goalLabelType == currentLabelType) 0 else -1
    }

    /**
     * 设置打印机打印模式
     */
    override fun setPrintMode(
            softwareVersion: String, printMode: Int, outputStream: OutputStream?,
            inputStream: InputStream?, callBack: Callback?
    ): Int {

        // 过滤打印模式
        var goalPrintMode = printMode
        // Clamps to 1..2: 0 becomes 1 and 3 becomes 2.
        if (printMode > 2) {
            goalPrintMode = 2
        }
        if (printMode < 1) {
            goalPrintMode = 1
        }
        DataSendWithCommand.repeatRequestAndTimeout(
                outputStream,
                DataGeneratorWithCommand.generateSetPrinterModeInstruction(goalPrintMode)
        )

        // Returns 0 whenever the send returns normally. The mode is never read back, so a caller
        // that needs confirmation must call getPrintMode.
        return 0
    }

    /**
     * 设置打印机灰度
     */
    override fun setPrinterDensity(
            printerType: String?,
            density: Int,
            outputStream: OutputStream?,
            inputStream: InputStream?,
            callBack: Callback?
    ): Int {
        // 过滤灰度
        var goalDensity = density
        // For example, 20 is sent as 15, -4 is sent as 0, and 8 is sent unchanged.
        if (density > 15) { //  最大为15
            goalDensity = 15
        }
        if (density < 0) { // 最小为0
            goalDensity = 0
        }
        DataSendWithCommand.repeatRequestAndTimeout(
                outputStream,
                DataGeneratorWithCommand.generateSetPrinterDensityInstruction(goalDensity)
        )

        Thread.sleep(30)//延迟30ms后查询
        val send = DataSendWithCommand.repeatRequestAndTimeout(
                outputStream, inputStream,
                DataGeneratorWithCommand.generateGetPrinterDensityInstruction()
        )

        val currentDensity = DataCheckWithCommand.checkPrinterDensity(send.copyOf(send.size - 2))
        // -1 means the printer reports a density other than the clamped one.
        return if (goalDensity == currentDensity) 0 else -1
    }

    /**
     * 设置打印机速度
     */
    @Throws(InterruptedException::class)
    override fun setPrinterSpeed(
            softwareVersion: String, speed: Int, outputStream: OutputStream?,
            inputStream: InputStream?, callBack: Callback?
    ): Int {

        // 过滤最大速度、最小速度
        var tempSpeed = speed
        // Clamping happens before the increment below, so the value sent always lies in 2..5. For
        // a speed of 7, it is clamped to 4, incremented to 5, and 5 is both sent and expected
        // back.
        if (speed > 4) {
            tempSpeed = 4
        }
        if (speed < 1) {
            tempSpeed = 1
        }

        // 下发的速度值需加1
        tempSpeed++
        DataSendWithCommand.repeatRequestAndTimeout(
                outputStream,
                DataGeneratorWithCommand.generateSetPrinterSpeedInstruction(tempSpeed)
        )

        Thread.sleep(30)//延迟30ms后查询
        val send = DataSendWithCommand.repeatRequestAndTimeout(
                outputStream, inputStream,
                DataGeneratorWithCommand.generateGetPrinterSpeedInstruction()
        )

        val currentSpeed = DataCheckWithCommand.checkPrinterSpeed(send.copyOf(send.size - 2))
        // The comparison uses the incremented value, so a readback of 5 is a success for a
        // requested speed of 4.
        return if (tempSpeed == currentSpeed) 0 else -1
    }

    /**
     * 打印机复位
     */
    override fun setPrinterReset(
            outputStream: OutputStream?,
            inputStream: InputStream?,
            callBack: Callback?
    ): Int {
        // The reset command is written with no reply read and no check that it took effect.
        DataSendWithCommand.repeatRequestAndTimeout(
                outputStream,
                DataGeneratorWithCommand.generateSetPrinterResetInstruction()
        )
        // Returns -2 even after the reset is sent, so the result says nothing about whether the
        // reset happened.
        return -2
    }

    /**
     * 设置蓝牙配网
     */
    override fun setBluetoothDistributionNetwork(
            macAddress: String?,
            ssId: String?,
            password: String?,
            outputStream: OutputStream?,
            inputStream: InputStream?,
            callBack: Callback?
    ): Int {
        // Returns -2 without any I/O and ignores every argument. The auto-shutdown, language and
        // calibration setters below behave the same way.
        return -2
    }


    /**
     * 升级固件
     */
    override fun setUpdateFirmwareRequest(
            version: String?,
            type: String?,
            file: ByteArray?,
            mac: String?,
            outputStream: OutputStream?,
            inputStream: InputStream?,
            callBack: UpDateDeviceSoftWareCallback?
    ) {
        // TSC printers cannot be upgraded through the SDK
        callBack?.onUpdateAbnormal(2)
        // Runs even when callBack is null. With a non-null callback, it runs after the abnormal
        // report with code 2 has been delivered.
        HeartBeatConstant.getInstance().setBeat(true)
    }

    /**
     * 设置打印机自动关机时间
     */
    override fun setPrinterAutoShutDownTime(
            softwareVersion: String, time: Int, outputStream: OutputStream?,
            inputStream: InputStream?, callBack: Callback?
    ): Int {
        return -2
    }

    /**
     * 设置打印机语言
     */
    override fun setPrinterLanguage(
            softwareVersion: String, language: Int, outputStream: OutputStream?,
            inputStream: InputStream?, callBack: Callback?
    ): Int {
        return -2
    }

    /**
     * 设置打印机标签定位校准
     */
    override fun setPositioningCalibration(
            labelType: Int, mac: String?, outputStream: OutputStream?,
            inputStream: InputStream?, callBack: Callback?
    ): Int {
        return -2
    }


}

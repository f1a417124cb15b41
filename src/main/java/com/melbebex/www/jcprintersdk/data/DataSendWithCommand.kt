/*
 * Sends text commands whose replies end in CR LF, holding the HeartBeatConstant lock for each
 * exchange so that it does not interleave with other traffic that takes the same lock. The reading
 * variant drains stale input, writes the request, and collects bytes until CR LF or TIME_OUT. It
 * repeats this up to REPEAT_TIMES times. Setting a parameter is a write without reading, confirmed
 * afterwards by a state query that must contain OK.
 */
package com.melbebex.www.jcprintersdk.data

import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * TSPL文本指令的收发。应答以 \r\n 结尾。
 */
class DataSendWithCommand {

    companion object {
        /**
         * 单次等待应答的时间（毫秒）
         */
        private const val TIME_OUT = 1000L

        /**
         * 无应答时重发的次数
         */
        private const val REPEAT_TIMES = 3

        /**
         * 只发送，不读应答
         */
        @JvmStatic
        fun repeatRequestAndTimeout(outputStream: OutputStream?, data: ByteArray) {
            // Fire and forget: a null stream makes the call do nothing, and an IOException is
            // printed and swallowed, so the caller cannot tell a failed write.
            try {
                synchronized(HeartBeatConstant.getInstance()) {
                    outputStream?.write(data)
                    outputStream?.flush()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        /**
         * 发送并读取以 \r\n 结尾的应答，无应答时重发
         *
         * @return 应答（含结尾的 \r\n）；没有应答时为两个0字节
         */
        @JvmStatic
        fun repeatRequestAndTimeout(outputStream: OutputStream?, inputStream: InputStream?, data: ByteArray?): ByteArray {
            // Any null argument returns the same two zero bytes as a timeout. With no answer at
            // all the call returns after about 3 × 1000 ms.
            if (outputStream == null || inputStream == null || data == null) return ByteArray(2)
            synchronized(HeartBeatConstant.getInstance()) {
                try {
                    repeat(REPEAT_TIMES) {
                        // Drops bytes left over from an earlier exchange, so an old CR LF is not
                        // taken as this request's reply.
                        while (inputStream.available() > 0) inputStream.skip(inputStream.available().toLong())
                        outputStream.write(data)
                        outputStream.flush()
                        val reply = ByteArrayOutputStream()
                        val deadline = System.currentTimeMillis() + TIME_OUT
                        // Reads one byte at a time and sleeps 5 ms when nothing is waiting, so
                        // each attempt polls until its own deadline.
                        while (System.currentTimeMillis() < deadline) {
                            if (inputStream.available() > 0) {
                                reply.write(inputStream.read())
                                val bytes = reply.toByteArray()
                                // Checks only the last two bytes: for the reply "OK\r\n" it
                                // returns right after the fourth byte.
                                if (bytes.size >= 2 && bytes[bytes.size - 2] == '\r'.code.toByte() && bytes[bytes.size - 1] == '\n'.code.toByte()) {
                                    // repeat is inline, so this return leaves the whole function,
                                    // lock included, rather than just the current attempt.
                                    return bytes
                                }
                            } else {
                                Thread.sleep(5L)
                            }
                        }
                    }
                } catch (e: IOException) {
                    // An IOException ends all remaining attempts and falls through to the
                    // two-zero-byte result.
                    e.printStackTrace()
                }
            }
            return ByteArray(2)
        }

        /**
         * 发送一条设置指令，打印机随后能应答状态查询即为成功
         */
        @JvmStatic
        fun setPrintParams(outputStream: OutputStream, inputStream: InputStream, data: ByteArray): Boolean {
            // The write itself is not checked. Success only means that the printer then answered
            // the state query with OK.
            repeatRequestAndTimeout(outputStream, data)
            return getPrinterState(outputStream, inputStream)
        }

        /**
         * 查询打印机状态，应答 OK 为正常
         */
        @JvmStatic
        fun getPrinterState(outputStream: OutputStream?, inputStream: InputStream?): Boolean {
            val reply = repeatRequestAndTimeout(outputStream, inputStream, DataGeneratorWithCommand.generateGetPrinterStateInstruction())
            // The reply is matched against the UTF-8 bytes of OK, and it includes the CR LF
            // terminator.
            return DataCheckWithCommand.isContainData(reply, "OK".toByteArray(Charsets.UTF_8))
        }
    }
}

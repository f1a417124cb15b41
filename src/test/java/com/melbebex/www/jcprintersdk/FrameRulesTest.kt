/*
 * Checks the byte rules the printer SDK's jobs rest on: frame layout and XOR checksum, the CRC32
 * on firmware frames, refused or corrupted replies, busy printers, a link dropped mid-job, WiFi
 * sockets, text replies, and row-packet grouping. Each test gets a fresh JCAPI bound to one Events
 * queue, which gathers callbacks from the SDK's threads. Stateful tests attach a StandInPrinter,
 * open it by address and clear the queue, so only the job's own events are read. tearDown closes
 * the connection and clears the singleton, so no test inherits another's connection or callback.
 */
package com.melbebex.www.jcprintersdk

import android.app.Application
import com.melbebex.www.jcprintersdk.data.DataCheck
import com.melbebex.www.jcprintersdk.data.DataCheckWithCommand
import com.melbebex.www.jcprintersdk.data.DataGenerator
import com.melbebex.www.jcprintersdk.data.InstructionSetWiFi
import com.melbebex.www.jcprintersdk.factory.connecttype.WiFiDeviceAttributes
import com.melbebex.www.jcprintersdk.printer.b21spp.B21BitmapUtil
import com.melbebex.www.jcprintersdk.printer.b3s.B3SBitmapUtil
import com.melbebex.www.jcprintersdk.printer.d11.D11BitmapUtil
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.printer.StandInPrinter
import java.net.InetAddress
import java.net.ServerSocket
import java.util.zip.CRC32

/** The frame rules the jobs rest on: checksums, refused replies, a busy printer, a link lost mid-job. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FrameRulesTest {
    /**
     * The same Events object serves as both the print callback and the connection callback, so
     * every event lands in one queue in arrival order.
     */
    private val events = Events()
    /**
     * Built as a field, so each test instance gets its own JCAPI once tearDown has cleared the
     * previous one.
     */
    private val api = JCAPI.getInstance(events).apply { setCallBack(events) }

    @After
    fun tearDown() {
        api.close()
        // the app's tests find the SDK as App makes it, with the app's callback
        JCAPI.api = null
    }

    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    /**
     * Opening by address alone, with no context and connect type 0, must return 0. The queue is
     * then emptied of the connection events.
     */
    private fun connectedD11(): StandInPrinter = StandInPrinter.attach("D11-0001", "00:11:22:33:44:01", 512).also {
        assertEquals(0, api.openPrinterByAddress(null, it.address, 0))
        events.clear()
    }

    /**
     * A 12 × 10 mm job with one rectangle. commitJob asks for one copy, density 2 and label type
     * 1, and the result arrives on events.
     */
    private fun printOneLabel() {
        api.startJob(12.0, 10.0, 0)
        api.startPage()
        api.drawRectangle(1.0, 1.0, 8.0, 8.0, 0.5, 0, 0)
        api.endPage()
        api.commitJob(1, 2, 1, events)
    }

    @Test
    fun checksumIsTheXorOfCommandLengthAndData() {
        val frame = Constant.frame(0x41, 3)
        // Layout 55 55, command, length, data, checksum, AA AA. The checksum is 0x41 xor 0x01 xor
        // 0x03 = 0x43.
        assertArrayEquals(bytes(0x55, 0x55, 0x41, 0x01, 0x03, 0x43, 0xAA, 0xAA), frame)
        // row packets follow the same rule: a blank row 0 sent once
        assertEquals(bytes(0x55, 0x55, 0x84, 0x03, 0x00, 0x00, 0x01, 0x86, 0xAA, 0xAA).toList(),
            D11BitmapUtil.generateBlankLineData(1, 0, 0))
        // a frame is found behind other bytes, and refused once its checksum byte is off
        assertArrayEquals(bytes(3), DataCheck.parseContainHeadData(bytes(0x01, 0x55) + frame, Constant.head(0x41)))
        // Changes the checksum byte from 0x43 to 0x42, so the frame no longer matches its own XOR.
        frame[5] = 0x42
        assertNull(DataCheck.parseContainHeadData(frame, Constant.head(0x41)))
        // firmware frames carry a CRC32 of bytes 2..6, high byte first
        val crc = CRC32().apply { update(Constant.REQUEST_CRC, 2, 5) }.value
        assertArrayEquals(Constant.REQUEST_CRC + bytes((crc shr 24).toInt(), (crc shr 16).toInt(), (crc shr 8).toInt(), crc.toInt(), 0xAA, 0xAA),
            DataGenerator.generateCyclicRedundancyCheck(Constant.REQUEST_CRC))
    }

    @Test
    fun replyFailingTheCheckIsRefused() {
        val printer = connectedD11()
        // Replies to these three commands come back corrupted, so the read and the set below
        // return -1 and the job ends abnormally.
        printer.corruptRepliesTo += listOf(Constant.CMD_GET_DENSITY, Constant.CMD_SET_DENSITY, Constant.CMD_START_PRINT)
        assertEquals(-1, api.printerDensity)
        assertEquals(-1, api.setPrinterDensity(3))
        printOneLabel()
        assertEquals("abnormal:17", events.next())
    }

    @Test
    fun busyPrinterIsRefused() {
        // A busy printer refuses the connection itself, so opening returns -3 and the SDK reports
        // a disconnect.
        StandInPrinter.attach("D11-0002", "00:11:22:33:44:02", 512).busy = true
        assertEquals(-3, api.openPrinterByAddress(null, "00:11:22:33:44:02", 0))
        assertEquals("disconnected", events.next())
        val printer = connectedD11()
        // Once connected, a busy printer makes the job fail. Clearing busy lets the same job
        // complete on the same connection.
        printer.busy = true
        printOneLabel()
        assertEquals("abnormal:22", events.next())
        printer.busy = false
        printOneLabel()
        assertEquals("completed", events.next())
    }

    @Test
    fun connectionLostMidJob() {
        val printer = connectedD11()
        // The link drops when the end-page command is sent, so no page is recorded and the
        // connection is gone afterwards.
        printer.dropLinkOn = Constant.CMD_END_PAGE_PRINT
        printOneLabel()
        assertEquals("abnormal:19", events.next())
        assertEquals(-1, api.isConnection())
        assertEquals(0, printer.pages.size)
    }

    @Test
    fun aWiFiLinkThatCannotBeMadeAgainIsNoLink() {
        // A backlog of 1 on the loopback address, with port 0 picking a free port for the link to
        // use.
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        val link = WiFiDeviceAttributes("127.0.0.1").apply { mPort = server.localPort }
        assertTrue(link.createSocket())
        server.close()
        // another connection closes the shared socket, and the printer is gone when this one tries again
        WiFiDeviceAttributes("127.0.0.1").closeSocket()
        assertFalse(link.createSocket())
    }

    @Test
    fun refusalsAnswerTheStepAskedAndTextRepliesMayEndInALineBreak() {
        val wifi = InstructionSetWiFi.getInstance()
        // Reads the command at index 2 and the data byte at index 4, following the frame layout
        // checked above.
        val commandAndData = { frame: ByteArray -> listOf(frame[2].toInt() and 0xFF, frame[4].toInt()) }
        assertEquals(listOf(Constant.CMD_ALLOW_END_PRINT, 0), commandAndData(wifi.refuseEndPrint()))
        assertEquals(listOf(Constant.CMD_ALLOW_END_PAGE_PRINT, 0), commandAndData(wifi.refuseEndPagePrint()))
        // Both a trailing CRLF and a trailing space are tolerated when the number is read from the
        // text.
        assertEquals(listOf(8, 4), listOf(DataCheckWithCommand.checkPrinterDensity("DENSITY = 8\r\n".toByteArray()),
            DataCheckWithCommand.checkPrinterSpeed("SPEED = 4 ".toByteArray())))
    }

    @Test
    fun aLastRowThatStartsAGroupOfTwoHundredRowsIsSent() {
        // The same rule is checked on three models' packet builders. Each takes row bytes, bytes
        // per row and row count.
        for (packets in listOf<(ByteArray, Int, Int) -> List<List<List<Byte>>>>(D11BitmapUtil::getPacketData,
                B3SBitmapUtil::getPacketData, B21BitmapUtil::getPacketData)) {
            // 12 bytes per row is 96 dots. One row gives one group holding one packet.
            assertEquals(listOf(1), packets(ByteArray(12), 12, 1).map { it.size })
            // 201 blank rows give two groups of one packet each: the 200 rows of the first group
            // go as one packet, and row 201 starts a second group.
            assertEquals(listOf(1, 1), packets(ByteArray(12 * 201), 12, 201).map { it.size })
        }
    }
}

/*
 * Adapts DataGenerator's firmware-upgrade frames to the WiFi connection. Most methods build the
 * Bluetooth frame first and pass it to bytesDataProcessing on the InstructionSetWiFi instance, or
 * simply delegate. The reply to the printer's answer has its two header bytes overwritten instead.
 * CRC data blocks are assembled here, with an IP byte between the header and the command.
 */
package com.melbebex.www.jcprintersdk.data;

import com.melbebex.www.jcprintersdk.Constant;

import java.util.List;

/**
 * WiFi连接的固件升级指令：发往打印机的帧带 57 46 帧头与IP字节，打印机发来的帧只有 57 46 帧头。
 */
public class DataGeneratorWifi {

    private static InstructionSetWiFi set() {
        return InstructionSetWiFi.getInstance();
    }

    public static byte[] generateUpdateFirmwareInstruction(String version) {
        byte[] instruction = DataGenerator.generateUpdateFirmwareInstruction(version);
        return instruction == null ? null : set().bytesDataProcessing(instruction);
    }

    public static byte[] generateUpdateFirmwareInstructionCheck(int result) {
        byte[] frame = DataGenerator.generateUpdateFirmwareInstructionCheck(result);
        // Replacing only the header keeps the XOR check valid, because the check covers just
        // command, length and data; no IP byte is inserted here.
        frame[0] = InstructionSetWiFi.FRAME_HEADER;
        frame[1] = InstructionSetWiFi.FRAME_HEADER_TAIL;
        return frame;
    }

    public static List<Byte> generateSendInstructionWithCrc(byte[] request, int lastFlag, byte[] firmware, int totalLength) {
        byte[] payload = DataGenerator.blockPayload(request, lastFlag, firmware, totalLength);
        byte[] prefix = new byte[payload.length + 5];
        prefix[0] = InstructionSetWiFi.FRAME_HEADER;
        prefix[1] = InstructionSetWiFi.FRAME_HEADER_TAIL;
        prefix[2] = set().getIpByte();
        prefix[3] = (byte) Constant.CMD_FIRMWARE_BLOCK;
        prefix[4] = (byte) payload.length;
        System.arraycopy(payload, 0, prefix, 5, payload.length);
        // The CRC is computed from index 2 on, so here it includes the IP byte.
        return DataGenerator.toList(DataGenerator.generateCyclicRedundancyCheck(prefix));
    }

    public static String generateCyclicRedundancyCheckValue(byte[] firmware) {
        return DataGenerator.generateCyclicRedundancyCheckValue(firmware);
    }

    public static byte[] generateCyclicRedundancyCheck(byte[] frameWithoutCrc) {
        return DataGenerator.generateCyclicRedundancyCheck(frameWithoutCrc);
    }

    public static byte[] generateCyclicRedundancyCheckSendInstruction(String checkValue) {
        return set().bytesDataProcessing(DataGenerator.generateCyclicRedundancyCheckSendInstruction(checkValue));
    }

    public static byte[] generateCyclicRedundancyCheckInstruction(byte[] data) {
        return DataGenerator.generateCyclicRedundancyCheckInstruction(data);
    }
}

/*
 * Builds the frames sent during a firmware upgrade: the request carrying the target version text,
 * the answer to the printer's reply, the data blocks cut from the image, and the image's check
 * value. Both block forms share the payload from blockPayload, which takes the block number from
 * the printer's request frame. One block form is closed through Constant.frame with an XOR byte,
 * and the other by generateCyclicRedundancyCheck with a big-endian CRC32. The block builders
 * return boxed byte lists, and the other methods return arrays.
 */
package com.melbebex.www.jcprintersdk.data;

import com.melbebex.www.jcprintersdk.Constant;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

/**
 * 固件升级指令。打印机以 55 55 9A 序号高 序号低 xx xx 校验 AA AA 请求第"序号"个200字节的数据块，
 * 校验为异或（硬件版本低于2.0）或 CRC32（4字节，高位在前）。
 */
public class DataGenerator {

    /**
     * 每个数据块的字节数
     */
    public static final int BLOCK_SIZE = 200;

    /**
     * 升级请求：数据为目标软件版本的文本
     *
     * @return 版本号为空或不是数字时为null
     */
    public static byte[] generateUpdateFirmwareInstruction(String version) {
        // A blank or non-numeric version returns null before any frame is built; the trimmed text,
        // not the parsed number, is sent, so "2.10" stays four ASCII bytes.
        if (version == null || version.trim().isEmpty()) {
            return null;
        }
        try {
            Double.parseDouble(version.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        return Constant.frame(Constant.CMD_UPDATE_FIRMWARE, toInts(version.trim().getBytes(StandardCharsets.US_ASCII)));
    }

    /**
     * 升级请求的应答
     *
     * @param result 0:进入升级模式；1:拒绝升级
     */
    public static byte[] generateUpdateFirmwareInstructionCheck(int result) {
        return Constant.frame(Constant.CMD_UPDATE_FIRMWARE_RESULT, result);
    }

    /**
     * 数据块：55 55 9B 长度 序号高 序号低 结束标记 数据 异或校验 AA AA
     *
     * @param lastFlag 1:最后一块
     */
    public static List<Byte> generateSendInstructionWithBbc(byte[] request, int lastFlag, byte[] firmware, int totalLength) {
        // The payload holds at most 3 + 200 bytes, so its length fits the one-byte length field.
        return toList(Constant.frame(Constant.CMD_FIRMWARE_BLOCK, toInts(blockPayload(request, lastFlag, firmware, totalLength))));
    }

    /**
     * 数据块：55 55 9B 长度 序号高 序号低 结束标记 数据 CRC(4字节) AA AA
     */
    public static List<Byte> generateSendInstructionWithCrc(byte[] request, int lastFlag, byte[] firmware, int totalLength) {
        byte[] payload = blockPayload(request, lastFlag, firmware, totalLength);
        byte[] prefix = new byte[payload.length + 4];
        prefix[0] = Constant.HEAD;
        prefix[1] = Constant.HEAD;
        prefix[2] = (byte) Constant.CMD_FIRMWARE_BLOCK;
        // The CRC added below is taken from index 2 on, so it covers command, length and payload
        // but not the header.
        prefix[3] = (byte) payload.length;
        System.arraycopy(payload, 0, prefix, 4, payload.length);
        return toList(generateCyclicRedundancyCheck(prefix));
    }

    /**
     * 请求帧第3、4字节为块序号，返回 序号高 序号低 结束标记 数据
     */
    static byte[] blockPayload(byte[] request, int lastFlag, byte[] firmware, int totalLength) {
        // Example: request bytes 3 and 4 of 00 03 with totalLength 700 give start 600 and end 700,
        // a 100-byte block; a number past the end clamps start to totalLength and leaves no
        // firmware bytes.
        int sn = ((request[3] & 0xFF) << 8) | (request[4] & 0xFF);
        int start = Math.min(sn * BLOCK_SIZE, totalLength);
        int end = Math.min(start + BLOCK_SIZE, totalLength);
        byte[] payload = new byte[3 + end - start];
        // The two block-number bytes are echoed back unchanged.
        payload[0] = request[3];
        payload[1] = request[4];
        payload[2] = (byte) lastFlag;
        // firmware must hold at least totalLength bytes, or arraycopy throws.
        System.arraycopy(firmware, start, payload, 3, end - start);
        return payload;
    }

    /**
     * 固件文件的校验值（MD5，十六进制小写）
     */
    public static String generateCyclicRedundancyCheckValue(byte[] firmware) {
        try {
            StringBuilder builder = new StringBuilder();
            // The 16 MD5 bytes become 32 lowercase hex characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(firmware)) {
                builder.append(String.format("%02x", b & 0xFF));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * 在帧后追加 CRC32(第2字节起的全部字节) 与 AA AA
     */
    public static byte[] generateCyclicRedundancyCheck(byte[] frameWithoutCrc) {
        byte[] crc = generateCyclicRedundancyCheckInstruction(Arrays.copyOfRange(frameWithoutCrc, 2, frameWithoutCrc.length));
        // copyOf adds six zero bytes; four then receive the CRC and the last two the trailer.
        byte[] frame = Arrays.copyOf(frameWithoutCrc, frameWithoutCrc.length + 6);
        System.arraycopy(crc, 0, frame, frameWithoutCrc.length, 4);
        frame[frame.length - 2] = Constant.END;
        frame[frame.length - 1] = Constant.END;
        return frame;
    }

    /**
     * 发送固件校验值：数据为校验值文本
     */
    public static byte[] generateCyclicRedundancyCheckSendInstruction(String checkValue) {
        return Constant.frame(Constant.CMD_SEND_CHECK_VALUE, toInts(checkValue.getBytes(StandardCharsets.US_ASCII)));
    }

    /**
     * @return data的CRC32，4字节高位在前
     */
    public static byte[] generateCyclicRedundancyCheckInstruction(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        long value = crc32.getValue();
        // Big-endian order, so CRC 0x12345678 becomes 12 34 56 78.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    static int[] toInts(byte[] bytes) {
        int[] ints = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Bytes are sign-extended, so 0xC8 becomes -56; Constant.frame casts them back, and
            // only the low 8 bits reach the frame and the check.
            ints[i] = bytes[i];
        }
        return ints;
    }

    static List<Byte> toList(byte[] bytes) {
        List<Byte> list = new ArrayList<>(bytes.length);
        for (byte b : bytes) {
            list.add(b);
        }
        return list;
    }
}

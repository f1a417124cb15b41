/*
 * Validates and repairs content for the nine one-dimensional barcode types numbered 20 to 28.
 * barcodeFormatCheck classifies content as usable (0), repairable (1) or unusable (-1). When the
 * check returned 1, barcodeContentFormat applies the repair for that type: upper-casing, adding
 * Codabar start/stop characters, padding ITF to even length or appending check digits. UPC/EAN
 * check digits come from UpcChecksumUtil. UPC-E normalisation comes from UpcEEncoder, and its
 * result serves both as the check's reference and as the repaired content.
 */
package com.melbebex.www.jcprintersdk.util;

import com.syrovia.upce.UpcChecksumUtil;
import com.syrovia.upce.UpcEEncoder;

/**
 * 一维码类型（20-28）与内容校验
 */
public class BarCodeUtil {

    public static final int CODE_128 = 20;
    public static final int UPC_A = 21;
    public static final int EAN_13 = 22;
    public static final int EAN_8 = 23;
    public static final int CODE_39 = 24;
    public static final int ITF_25 = 25;
    public static final int UPC_E = 26;
    public static final int CODE_93 = 27;
    public static final int CODABAR = 28;

    /**
     * Code 39 accepts only upper-case letters, digits and the listed symbols, so lower-case input
     * is reported as repairable and fixed by upper-casing.
     */
    private static final String CODE_39_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";
    private static final String CODABAR_CHARS = "0123456789-$:/.+";

    /**
     * 检查内容是否符合码制
     *
     * @return 0:可直接使用；1:需经 barcodeContentFormat 整理（补校验位、补位、转大写等）；-1:不可用
     */
    public static int barcodeFormatCheck(int type, String content) {
        // Null or empty content is rejected for every type.
        if (content == null || content.isEmpty()) {
            return -1;
        }
        switch (type) {
            // Code 128 and Code 93 accept any printable ASCII from space (0x20) to tilde (0x7E)
            // and have no repair case, so the answer is only 0 or -1.
            case CODE_128:
            case CODE_93:
                for (int i = 0; i < content.length(); i++) {
                    if (content.charAt(i) < 0x20 || content.charAt(i) > 0x7E) {
                        return -1;
                    }
                }
                return 0;
            case CODE_39:
                if (allIn(content, CODE_39_CHARS)) {
                    return 0;
                }
                return allIn(content.toUpperCase(), CODE_39_CHARS) ? 1 : -1;
            case CODABAR:
                // Content made only of Codabar body characters lacks start/stop characters, so it
                // is repairable; for example "123" becomes "A123A".
                if (allIn(content, CODABAR_CHARS)) {
                    return 1;
                }
                // Otherwise it is usable only when it is at least three characters long, framed by
                // A–D (either case) at both ends, with a valid body between, as in "A123B".
                return content.length() > 2 && isCodabarGuard(content.charAt(0))
                        && isCodabarGuard(content.charAt(content.length() - 1))
                        && allIn(content.substring(1, content.length() - 1), CODABAR_CHARS) ? 0 : -1;
            case ITF_25:
                if (!allIn(content, "0123456789")) {
                    return -1;
                }
                // ITF encodes digits in pairs, so an odd count is repaired with a leading zero:
                // "12345" becomes "012345".
                return content.length() % 2 == 0 ? 0 : 1;
            case UPC_A:
                return checkUpcEan(content, 12);
            case EAN_13:
                return checkUpcEan(content, 13);
            case EAN_8:
                return checkUpcEan(content, 8);
            case UPC_E:
                if (!allIn(content, "0123456789")) {
                    return -1;
                }
                // UPC-E is usable only when the library's normalisation returns it unchanged; any
                // change makes it repairable, and the format step then returns that normalised
                // form.
                return new UpcEEncoder.UpcEWriter().normalizeContents(content).content.equals(content) ? 0 : 1;
            default:
                // Unknown types are never usable, and barcodeContentFormat passes their content
                // through unchanged.
                return -1;
        }
    }

    /**
     * 按码制整理内容（barcodeFormatCheck 返回1时使用）
     */
    public static String barcodeContentFormat(int type, String content) {
        // Has no null or empty check of its own, so it relies on barcodeFormatCheck having been
        // called first.
        switch (type) {
            case CODE_39:
                return content.toUpperCase();
            case CODABAR:
                // Guards are added only when none are present, matching the check's repairable
                // case.
                return allIn(content, CODABAR_CHARS) ? "A" + content + "A" : content;
            case ITF_25:
                return content.length() % 2 == 0 ? content : "0" + content;
            case UPC_A:
                return withCheckDigit(content, 12);
            case EAN_13:
                return withCheckDigit(content, 13);
            case EAN_8:
                return withCheckDigit(content, 8);
            case UPC_E:
                return new UpcEEncoder.UpcEWriter().normalizeContents(content).content;
            default:
                return content;
        }
    }

    private static int checkUpcEan(String content, int length) {
        // Accepts all-digit content of the full length or one digit short. For EAN-13, twelve
        // digits get a check digit appended (result 1), while thirteen digits are usable only if
        // the last one matches the computed digit.
        if (!allIn(content, "0123456789") || (content.length() != length && content.length() != length - 1)) {
            return -1;
        }
        return content.equals(withCheckDigit(content, length)) ? 0 : 1;
    }

    private static String withCheckDigit(String content, int length) {
        // The body is the first length-1 digits, so a full-length code with a wrong last digit has
        // that digit replaced rather than another one appended.
        String body = content.substring(0, Math.min(content.length(), length - 1));
        try {
            return body + UpcChecksumUtil.computeCheckDigit(body);
        } catch (Exception e) {
            return content;
        }
    }

    private static boolean isCodabarGuard(char c) {
        // Codabar start/stop characters A, B, C and D are accepted in either case.
        return "ABCDabcd".indexOf(c) >= 0;
    }

    private static boolean allIn(String content, String chars) {
        // An empty string passes, since no character can fail.
        for (int i = 0; i < content.length(); i++) {
            if (chars.indexOf(content.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }
}

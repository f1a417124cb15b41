/*
 * Loads a whole firmware file into memory. A path that is missing, isn't a regular file, is empty
 * or fails to read gives null, so callers have a single case to check.
 */
package com.melbebex.www.jcprintersdk.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 读取固件文件
 */
public class FirmwareFileParsingUtil {

    /**
     * @return 文件内容；文件不存在、为空或读取失败时为null
     */
    public static byte[] FileParsing(String path) {
        File file = new File(path);
        // isFile is false for directories and missing paths, and the length check rejects a
        // zero-byte file before any read.
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }
}

/*
 * Converts bitmaps to and from Base64 text that carries PNG data, one direction per method.
 */
package com.melbebex.www.jcprintersdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 位图与Base64(PNG)互转
 */
public class Base64BitmapUtil {

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP yields a single line of Base64 with no inserted line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * @return 解码失败时为null
     */
    public static Bitmap base64ToBitmap(String base64) {
        try {
            // Malformed Base64 throws IllegalArgumentException, caught below, whereas well-formed
            // Base64 that is not a decodable image makes decodeByteArray return null instead.
            byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

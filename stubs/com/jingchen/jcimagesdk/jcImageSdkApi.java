// Stand-in for the printer maker's image SDK (jcimagesdk), which no registry serves: the three calls the printer
// SDK makes, done with Android's Bitmap on Base64 PNG data.
package com.jingchen.jcimagesdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class jcImageSdkApi {

    /**
     * 页边距内填白
     *
     * @return 处理后图片的Base64文本
     */
    public static byte[] imageMarginPro(String base64, int top, int left, int bottom, int right) {
        Bitmap bitmap = decode(base64);
        Canvas canvas = new Canvas(bitmap);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        canvas.drawRect(0, 0, w, top, white);
        canvas.drawRect(0, h - bottom, w, h, white);
        canvas.drawRect(0, 0, left, h, white);
        canvas.drawRect(w - right, 0, w, h, white);
        return encode(bitmap);
    }

    /**
     * 四边各裁掉给定像素
     */
    public static byte[] imageCrop(String base64, int top, int left, int bottom, int right) {
        Bitmap bitmap = decode(base64);
        int w = Math.max(1, bitmap.getWidth() - left - right);
        int h = Math.max(1, bitmap.getHeight() - top - bottom);
        return encode(Bitmap.createBitmap(bitmap, Math.min(left, bitmap.getWidth() - 1), Math.min(top, bitmap.getHeight() - 1), w, h));
    }

    /**
     * 二值化：亮度（0.3R+0.59G+0.11B，按 gamma 校正）低于 threshold 为黑，invert 时黑白互换
     */
    public static byte[] thresholdImageProcess(String base64, boolean invert, double gamma, int threshold, int bits,
                                               boolean keepAlpha) {
        Bitmap bitmap = decode(base64);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            double luminance = 255 * Math.pow((Color.red(p) * 0.3 + Color.green(p) * 0.59 + Color.blue(p) * 0.11) / 255, gamma);
            boolean dark = (luminance < threshold) != invert;
            pixels[i] = dark ? Color.BLACK : Color.WHITE;
        }
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return encode(bitmap);
    }

    private static Bitmap decode(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).copy(Bitmap.Config.ARGB_8888, true);
    }

    private static byte[] encode(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP).getBytes(StandardCharsets.UTF_8);
    }
}

/*
 * Prepares a rendered page for printing in one pass: it copies the page, paints the margins white
 * on the rotated image, and crops the width to the model's printable limit. Margins are given for
 * the unrotated label, so they are first remapped to the edges they land on after rotation. The
 * millimetre width limit is turned into pixels with the multiple argument.
 */
package com.melbebex.www.jcprintersdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 打印前处理页面位图：页边距留白，超过机型最大打印宽度的部分裁掉
 */
public class BitmapFileUtils {

    /**
     * 机型最大打印宽度（毫米）
     */
    public static final int MAX_LABEL_WIDTH_B11_B50 = 48;
    public static final int MAX_LABEL_WIDTH_B3 = 72;
    public static final int MAX_LABEL_WIDTH_B3S = 72;

    /**
     * 超宽时裁掉左侧
     */
    public static final int CUTTING_POSITION_LEFT = 0;
    /**
     * 超宽时裁掉右侧
     */
    public static final int CUTTING_POSITION_RIGHT = 1;

    /**
     * @param orientation 页面方向；page 为按此方向旋转后的页面，页边距按旋转前的标签给出（像素）
     * @param multiple    每毫米像素数
     * @param maxWidth    最大打印宽度（毫米）
     * @return 处理后的新位图；page 为null时为null
     */
    public static Bitmap getTrimmingData(int orientation, int width, int height, Bitmap page, int marginTop, int marginLeft,
                                         int marginBottom, int marginRight, int multiple, int maxWidth, int cutPosition) {
        if (page == null) {
            return null;
        }
        // 旋转后上、右、下、左各边对应的原标签页边距
        int[] margins = {marginTop, marginRight, marginBottom, marginLeft};
        // Orientation is normalised to 0–359 and counted in quarter turns, so -90 gives 3, and a
        // value between quarter turns rounds down, so 100 gives 1.
        int turns = ((orientation % 360) + 360) % 360 / 90;
        // Each clockwise quarter turn moves an original edge one place clockwise. With 90, the top
        // takes marginLeft, the right takes marginTop, the bottom takes marginRight and the left
        // takes marginBottom.
        int top = margins[(4 - turns) % 4];
        int right = margins[(5 - turns) % 4];
        int bottom = margins[(6 - turns) % 4];
        int left = margins[(7 - turns) % 4];
        // The copy is mutable so it can be painted on, and the caller's page stays untouched.
        Bitmap result = page.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        int w = result.getWidth();
        int h = result.getHeight();
        canvas.drawRect(0, 0, w, top, white);
        canvas.drawRect(0, h - bottom, w, h, white);
        canvas.drawRect(0, 0, left, h, white);
        canvas.drawRect(w - right, 0, w, h, white);
        // Only the width is limited; the height is never cropped.
        int maxPixels = maxWidth * multiple;
        if (w > maxPixels) {
            // For example, 48 mm at 8 px/mm is 384 px, so a 400 px page keeps x 16–399 when
            // cutting the left and x 0–383 otherwise. Any cutPosition other than
            // CUTTING_POSITION_LEFT cuts the right.
            int x = cutPosition == CUTTING_POSITION_LEFT ? w - maxPixels : 0;
            result = Bitmap.createBitmap(result, x, 0, maxPixels, h);
        }
        return result;
    }
}

/*
 * Renders label elements in pixels onto an Android Canvas and produces the finished page bitmap.
 * startPage creates a white page in the static sPage field and binds the caller's canvas to it.
 * The draw methods paint onto that canvas, and endPage returns the page rotated for its
 * orientation. Because the page is one static field, starting a new page replaces the previous
 * one. Each element is rotated about the centre of its box inside a save/restore pair, so rotation
 * does not carry over to later elements. Barcodes and QR codes are drawn from module arrays
 * supplied by EncodeUtil, and the int overloads forward to the double versions.
 */
package com.melbebex.www.jcprintersdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 标签绘制。坐标与长度单位为像素，(x, y) 为元素外框左上角；rotate 为绕外框中心顺时针旋转的角度。
 * 一页在 startPage 的画布上绘制，endPage 按页面方向顺时针旋转后输出。
 */
public class CommonDraw {

    /**
     * 当前页
     */
    private static Bitmap sPage;

    // ---------------------------------------------------------------- 页面

    public static void startPage(Canvas canvas, int width, int height, int orientation) {
        // Sizes are clamped to at least 1 because Bitmap.createBitmap throws for zero or negative
        // dimensions. A new ARGB_8888 bitmap starts transparent, so it is filled white to act as
        // blank label stock.
        sPage = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        sPage.eraseColor(Color.WHITE);
        // With a null canvas only the page is created, which endPage relies on when no page was
        // started.
        if (canvas != null) {
            canvas.setBitmap(sPage);
        }
    }

    /**
     * @return 按页面方向顺时针旋转后的当前页
     */
    public static Bitmap endPage(int width, int height, int orientation) {
        if (sPage == null) {
            // With no page started, a blank page of the given size is created and returned; when a
            // page exists, width and height are ignored.
            startPage(null, width, height, orientation);
        }
        // At a multiple of 360 the live page itself is returned, not a copy, so drawing on the
        // bound canvas afterwards changes the returned bitmap.
        if (orientation % 360 == 0) {
            return sPage;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        // Any other angle builds a new bitmap. 90 or 270 swaps width and height, angles between
        // quarter turns enlarge it to the rotated bounds, and negative angles turn
        // counter-clockwise.
        return Bitmap.createBitmap(sPage, 0, 0, sPage.getWidth(), sPage.getHeight(), matrix, true);
    }

    /**
     * 页边距为负或留不下可打印区域时为true
     */
    public static boolean marginError(int orientation, int top, int left, int bottom, int right, int width, int height) {
        // The printable area must be at least one pixel: with width 400, left 20 and right 380
        // leave nothing and give true, while right 379 gives false.
        return top < 0 || left < 0 || bottom < 0 || right < 0 || left + right >= width || top + bottom >= height;
    }

    // ---------------------------------------------------------------- 文本

    public static void drawText(Canvas canvas, String text, double x, double y, double width, double height, double fontSize,
                                double letterSpacing, float lineSpacing, byte fontStyle, int textAlign, int rotate,
                                boolean autoWrap, String fontPath) {
        // The font file is loaded only when the path names an existing regular file, and it is
        // loaded again on every call; otherwise the default typeface is used.
        Typeface typeface = fontPath != null && new File(fontPath).isFile() ? Typeface.createFromFile(fontPath) : null;
        drawText(canvas, text, x, y, width, height, fontSize, letterSpacing, lineSpacing, fontStyle, textAlign, rotate,
                autoWrap, typeface);
    }

    /**
     * @param fontStyle 1:粗体 2:斜体 4:下划线 8:删除线，可组合
     * @param textAlign 0:左 1:居中 2:右；文字在框内垂直居中
     * @param autoWrap  按宽度换行，放不下时缩小字号
     */
    public static void drawText(Canvas canvas, String text, double x, double y, double width, double height, double fontSize,
                                double letterSpacing, float lineSpacing, byte fontStyle, int textAlign, int rotate,
                                boolean autoWrap, Typeface typeface) {
        // Nothing is drawn for a null canvas, null text or a non-positive font size.
        if (canvas == null || text == null || fontSize <= 0) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // Bits 1 and 2 combine into Typeface.BOLD, ITALIC or BOLD_ITALIC, while bits 4 and 8
        // become paint flags rather than typeface styles.
        int style = ((fontStyle & 1) != 0 ? Typeface.BOLD : 0) | ((fontStyle & 2) != 0 ? Typeface.ITALIC : 0);
        paint.setTypeface(Typeface.create(typeface != null ? typeface : Typeface.DEFAULT, style));
        paint.setUnderlineText((fontStyle & 4) != 0);
        paint.setStrikeThruText((fontStyle & 8) != 0);
        // A line-spacing factor of zero or below falls back to single spacing.
        float spacing = lineSpacing > 0 ? lineSpacing : 1f;
        float size = (float) fontSize;
        List<String> lines;
        while (true) {
            paint.setTextSize(size);
            // Paint letter spacing is in ems, so the pixel spacing is divided by the current size;
            // 2 px at size 20 is 0.1 em. It is recomputed as the size shrinks, keeping the pixel
            // gap fixed.
            paint.setLetterSpacing((float) (letterSpacing / size));
            // Without autoWrap the width is unlimited, so only newline characters break lines, the
            // text keeps its size, and overflow is clipped.
            lines = splitLines(text, paint, autoWrap ? (float) width : Float.MAX_VALUE);
            // The loop lowers the size by 1 px until lines × size × spacing fits the height or the
            // size reaches 1. Three lines at 20 px with spacing 1.2 need 72 px, too much for a 50
            // px box, so 19 px is tried next and the text is re-wrapped.
            if (!autoWrap || size <= 1 || lines.size() * size * spacing <= height) {
                break;
            }
            size = Math.max(1, size - 1);
        }
        float lineHeight = size * spacing;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The block of lines is centred vertically; when it is taller than the box, top starts
        // above y and the clip cuts off both ends.
        float top = (float) (y + (height - lines.size() * lineHeight) / 2);
        canvas.save();
        // Rotating before clipping makes the clip rectangle turn with the text box.
        rotate(canvas, rotate, x, y, width, height);
        canvas.clipRect((float) x, (float) y, (float) (x + width), (float) (y + height));
        for (int i = 0; i < lines.size(); i++) {
            float lineWidth = paint.measureText(lines.get(i));
            // Alignment uses each line's measured width, so the lines of a wrapped paragraph are
            // aligned independently; any textAlign other than 1 or 2 is left-aligned.
            double left = textAlign == 1 ? x + (width - lineWidth) / 2 : textAlign == 2 ? x + width - lineWidth : x;
            // The glyph height descent - ascent is centred in the line, then -ascent (ascent is
            // negative) moves down to the baseline. With line height 24, ascent -18 and descent 5,
            // the baseline sits 18.5 px below the line top.
            float baseline = top + i * lineHeight + (lineHeight - (metrics.descent - metrics.ascent)) / 2 - metrics.ascent;
            canvas.drawText(lines.get(i), (float) left, baseline, paint);
        }
        canvas.restore();
    }

    /**
     * 按换行符分行，再逐字按宽度折行
     */
    private static List<String> splitLines(String text, Paint paint, float width) {
        List<String> lines = new ArrayList<>();
        // The -1 limit keeps trailing empty strings, so "a\n" yields the lines "a" and "" and a
        // trailing newline still takes up a line.
        for (String paragraph : text.split("\n", -1)) {
            int start = 0;
            while (start < paragraph.length()) {
                // breakText counts the characters that fit in the width. Forcing at least 1 keeps
                // the loop moving when a single character is wider than the box, and that
                // character then sits alone on its line.
                int count = Math.max(1, paint.breakText(paragraph, start, paragraph.length(), true, width, null));
                lines.add(paragraph.substring(start, start + count));
                start += count;
            }
            // An empty paragraph adds nothing in the loop, so a blank line is added explicitly to
            // keep its height.
            if (paragraph.isEmpty()) {
                lines.add("");
            }
        }
        return lines;
    }

    // ---------------------------------------------------------------- 图形

    public static void drawRectangle(Canvas canvas, double x, double y, double width, double height, double lineWidth,
                                     int rotate, int fill) {
        // Zero dash lengths give a solid outline, because shapePaint dashes only when both lengths
        // are positive.
        drawRectangle(canvas, x, y, width, height, lineWidth, 0, 0, rotate, fill);
    }

    /**
     * @param fill 1:填充；其他:只画边线
     */
    public static void drawRectangle(Canvas canvas, double x, double y, double width, double height, double lineWidth,
                                     double dashLength, double dashGap, int rotate, int fill) {
        // A rectangle is drawn as a rounded rectangle with radius 0, so both share the stroke
        // inset and the rotation.
        drawRoundRect(canvas, x, y, width, height, 0, lineWidth, dashLength, dashGap, rotate, fill);
    }

    public static void drawRoundRect(Canvas canvas, double x, double y, double width, double height, double radius,
                                     double lineWidth, int rotate, int fill) {
        drawRoundRect(canvas, x, y, width, height, radius, lineWidth, 0, 0, rotate, fill);
    }

    public static void drawRoundRect(Canvas canvas, double x, double y, double width, double height, double radius,
                                     double lineWidth, double dashLength, double dashGap, int rotate, int fill) {
        if (canvas == null) {
            return;
        }
        Paint paint = shapePaint(lineWidth, dashLength, dashGap, fill);
        canvas.save();
        rotate(canvas, rotate, x, y, width, height);
        // The same radius is used on both axes, giving circular corners.
        canvas.drawRoundRect(inset(x, y, width, height, paint), (float) radius, (float) radius, paint);
        canvas.restore();
    }

    public static void drawOval(Canvas canvas, double x, double y, double width, double height, double lineWidth,
                                int rotate, int fill) {
        drawOval(canvas, x, y, width, height, lineWidth, 0, 0, rotate, fill);
    }

    public static void drawOval(Canvas canvas, double x, double y, double width, double height, double lineWidth,
                                double dashLength, double dashGap, int rotate, int fill) {
        if (canvas == null) {
            return;
        }
        Paint paint = shapePaint(lineWidth, dashLength, dashGap, fill);
        canvas.save();
        rotate(canvas, rotate, x, y, width, height);
        canvas.drawOval(inset(x, y, width, height, paint), paint);
        canvas.restore();
    }

    public static void drawCircle(Canvas canvas, double x, double y, double diameter, double lineWidth, int fill) {
        // A circle is an oval with equal sides and no rotation, since turning it about its centre
        // changes nothing.
        drawOval(canvas, x, y, diameter, diameter, lineWidth, 0, 0, 0, fill);
    }

    public static void drawCircle(Canvas canvas, double x, double y, double diameter, double lineWidth, double dashLength,
                                  double dashGap, int fill) {
        drawOval(canvas, x, y, diameter, diameter, lineWidth, dashLength, dashGap, 0, fill);
    }

    /**
     * 从 (x, y) 到 (x2, y2) 的直线
     */
    public static void drawLine(Canvas canvas, double x, double y, double x2, double y2, double lineWidth, int rotate) {
        drawLine(canvas, x, y, x2, y2, lineWidth, 0, 0, rotate);
    }

    public static void drawLine(Canvas canvas, double x, double y, double x2, double y2, double lineWidth, double dashLength,
                                double dashGap, int rotate) {
        if (canvas == null) {
            return;
        }
        // Fill 0 forces a stroke, as a line has no area to fill.
        Paint paint = shapePaint(lineWidth, dashLength, dashGap, 0);
        // BUTT caps stop the stroke exactly at the two endpoints.
        paint.setStrokeCap(Paint.Cap.BUTT);
        canvas.save();
        // The rotation pivot is the centre of the line's bounding box, which is its midpoint
        // whichever endpoint comes first.
        rotate(canvas, rotate, Math.min(x, x2), Math.min(y, y2), Math.abs(x2 - x), Math.abs(y2 - y));
        canvas.drawLine((float) x, (float) y, (float) x2, (float) y2, paint);
        canvas.restore();
    }

    public static void drawBitmap(Canvas canvas, Bitmap bitmap, double x, double y, double width, double height, int rotate) {
        if (canvas == null || bitmap == null) {
            return;
        }
        canvas.save();
        rotate(canvas, rotate, x, y, width, height);
        // A null source rectangle scales the whole bitmap into the box without keeping its aspect
        // ratio; bitmap filtering smooths the scaling.
        canvas.drawBitmap(bitmap, null, new RectF((float) x, (float) y, (float) (x + width), (float) (y + height)),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        canvas.restore();
    }

    // ---------------------------------------------------------------- 条码

    /**
     * @param fontSize     文字字号
     * @param textHeight   文字区高度
     * @param textPosition 0:文字在下 1:文字在上 2:不显示文字
     */
    public static void drawBarCode(Canvas canvas, String content, int barcodeType, double x, double y, double width,
                                   double height, double fontSize, double textHeight, int textPosition, int rotate,
                                   int pageWidth, int pageHeight) {
        if (canvas == null || content == null) {
            return;
        }
        canvas.save();
        rotate(canvas, rotate, x, y, width, height);
        // The same string is passed both as the encoded bar content and as the human-readable
        // text.
        drawBarCodeIn(canvas, content, content, barcodeType, x, y, width, height, fontSize, textHeight, textPosition);
        canvas.restore();
    }

    private static void drawBarCodeIn(Canvas canvas, String content, String text, int barcodeType, double x, double y,
                                      double width, double height, double fontSize, double textHeight, int textPosition) {
        boolean[] modules = EncodeUtil.encodeBarCode(content, barcodeType);
        if (modules == null) {
            return;
        }
        // The text band is capped at the box height and is zero when text is hidden. With height
        // 100 and textHeight 20, position 0 puts bars in y..y+80 and text in y+80..y+100, and
        // position 1 does the reverse. Any position other than 1 or 2 places the text below.
        double textArea = textPosition == 2 ? 0 : Math.min(textHeight, height);
        double barTop = textPosition == 1 ? y + textArea : y;
        // Modules share the box width in fractional pixels, so 200 px over 95 modules gives about
        // 2.1 px each and bar edges may fall between pixels.
        double moduleWidth = width / modules.length;
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        for (int i = 0; i < modules.length; i++) {
            if (modules[i]) {
                canvas.drawRect((float) (x + i * moduleWidth), (float) barTop, (float) (x + (i + 1) * moduleWidth),
                        (float) (barTop + height - textArea), paint);
            }
        }
        if (textArea > 0) {
            double textTop = textPosition == 1 ? y : y + height - textArea;
            // The text is centred, unwrapped, in the default typeface with no style, so a font
            // size too large for the band is clipped rather than shrunk.
            drawText(canvas, text, x, textTop, width, textArea, fontSize, 0, 1f, (byte) 0, 1, 0, false, (Typeface) null);
        }
    }

    public static void drawQrCode(Canvas canvas, String content, double x, double y, double size, int rotate) {
        // Encoding happens before the canvas check, and a null content or a null matrix means
        // nothing is drawn.
        boolean[][] modules = content == null ? null : EncodeUtil.getQrCodeMatrix(content);
        if (canvas == null || modules == null) {
            return;
        }
        // The matrix is treated as square, with rows and columns both using its length; 210 px
        // over 21 modules gives 10 px per module.
        double moduleSize = size / modules.length;
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        canvas.save();
        rotate(canvas, rotate, x, y, size, size);
        for (int row = 0; row < modules.length; row++) {
            for (int column = 0; column < modules.length; column++) {
                if (modules[row][column]) {
                    canvas.drawRect((float) (x + column * moduleSize), (float) (y + row * moduleSize),
                            (float) (x + (column + 1) * moduleSize), (float) (y + (row + 1) * moduleSize), paint);
                }
            }
        }
        canvas.restore();
    }

    /**
     * 生成一维码位图：左留白 + 条码 + 右留白，每个模块 strokeWidth 像素，条码在 standardWidthPixels 内居中
     *
     * @return 内容不符合码制时为null
     */
    public static Bitmap generateBarCode(String content, int standardWidthPixels, int pixelHeight, int strokeWidth,
                                         int barcodeType, int marginLeft, int margin) {
        boolean[] modules = EncodeUtil.encodeBarCode(content, barcodeType);
        if (modules == null || pixelHeight <= 0) {
            return null;
        }
        // The module width is a whole number of pixels, at least 1, so every bar has whole-pixel
        // edges.
        int moduleWidth = Math.max(strokeWidth, 1);
        // The bar area is the standard width or, when the code is wider, the code's own width.
        // With 95 modules at 2 px in a 300 px standard, 110 px are left over, split so the bars
        // start 55 px after marginLeft.
        int barsWidth = Math.max(standardWidthPixels, modules.length * moduleWidth);
        Bitmap bitmap = Bitmap.createBitmap(marginLeft + barsWidth + margin, pixelHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        int left = marginLeft + (barsWidth - modules.length * moduleWidth) / 2;
        for (int i = 0; i < modules.length; i++) {
            if (modules[i]) {
                canvas.drawRect(left + i * moduleWidth, 0, left + (i + 1) * moduleWidth, pixelHeight, paint);
            }
        }
        return bitmap;
    }

    /**
     * 生成带文字的条码位图，文字为 text（为空时用 content）
     *
     * @param showText 0:文字在下 1:文字在上 2:不显示
     */
    public static Bitmap generateEmptyBarCode(String content, String text, int barcodeType, int width, int height,
                                              int textHeight, int fontSize, int showText) {
        // Unlike generateBarCode, this keeps a fixed size and fits the bars into it with
        // fractional module widths. It returns a blank white bitmap rather than null when the
        // content cannot be encoded.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        drawBarCodeIn(new Canvas(bitmap), content, text == null || text.isEmpty() ? content : text, barcodeType, 0, 0,
                width, height, fontSize, textHeight, showText);
        return bitmap;
    }

    // ---------------------------------------------------------------- 整数像素参数

    public static void drawText(Canvas canvas, String text, int x, int y, int width, int height, int fontSize,
                                int letterSpacing, float lineSpacing, byte fontStyle, int textAlign, int rotate,
                                boolean autoWrap, Typeface typeface) {
        // Casting one argument to double makes only the double overload applicable; with all ints,
        // the call would resolve to this same method and recurse without end.
        drawText(canvas, text, x, y, width, height, (double) fontSize, letterSpacing, lineSpacing, fontStyle, textAlign,
                rotate, autoWrap, typeface);
    }

    public static void drawText(Canvas canvas, String text, int x, int y, int width, int height, int fontSize,
                                int letterSpacing, float lineSpacing, byte fontStyle, int textAlign, int rotate,
                                boolean autoWrap, String fontPath) {
        // The font-path form forwards the same way, with the cast again selecting the double
        // overload.
        drawText(canvas, text, x, y, width, height, (double) fontSize, letterSpacing, lineSpacing, fontStyle, textAlign,
                rotate, autoWrap, fontPath);
    }

    public static void drawRectangle(Canvas canvas, int x, int y, int width, int height, int lineWidth, int rotate, int fill) {
        // Each int overload below forwards in the same way, with one cast steering overload
        // resolution away from itself.
        drawRectangle(canvas, x, y, width, height, (double) lineWidth, rotate, fill);
    }

    public static void drawRectangle(Canvas canvas, int x, int y, int width, int height, int lineWidth, int dashLength,
                                     int dashGap, int rotate, int fill) {
        drawRectangle(canvas, x, y, width, height, lineWidth, dashLength, (double) dashGap, rotate, fill);
    }

    public static void drawRoundRect(Canvas canvas, int x, int y, int width, int height, int radius, int lineWidth,
                                     int rotate, int fill) {
        drawRoundRect(canvas, x, y, width, height, radius, (double) lineWidth, rotate, fill);
    }

    public static void drawRoundRect(Canvas canvas, int x, int y, int width, int height, int radius, int lineWidth,
                                     int dashLength, int dashGap, int rotate, int fill) {
        drawRoundRect(canvas, x, y, width, height, radius, lineWidth, dashLength, (double) dashGap, rotate, fill);
    }

    public static void drawOval(Canvas canvas, int x, int y, int width, int height, int lineWidth, int rotate, int fill) {
        drawOval(canvas, x, y, width, height, (double) lineWidth, rotate, fill);
    }

    public static void drawOval(Canvas canvas, int x, int y, int width, int height, int lineWidth, int dashLength,
                                int dashGap, int rotate, int fill) {
        drawOval(canvas, x, y, width, height, lineWidth, dashLength, (double) dashGap, rotate, fill);
    }

    public static void drawCircle(Canvas canvas, int x, int y, int diameter, int lineWidth, int fill) {
        drawCircle(canvas, x, y, diameter, (double) lineWidth, fill);
    }

    public static void drawCircle(Canvas canvas, int x, int y, int diameter, int lineWidth, int dashLength, int dashGap,
                                  int fill) {
        drawCircle(canvas, x, y, diameter, lineWidth, dashLength, (double) dashGap, fill);
    }

    public static void drawLine(Canvas canvas, int x, int y, int x2, int y2, int lineWidth, int rotate) {
        drawLine(canvas, x, y, x2, y2, (double) lineWidth, rotate);
    }

    public static void drawLine(Canvas canvas, int x, int y, int x2, int y2, int lineWidth, int dashLength, int dashGap,
                                int rotate) {
        drawLine(canvas, x, y, x2, y2, lineWidth, dashLength, (double) dashGap, rotate);
    }

    public static void drawBitmap(Canvas canvas, Bitmap bitmap, int x, int y, int width, int height, int rotate) {
        // Here the cast sits on height; which argument carries it does not matter, only that one
        // of them is a double.
        drawBitmap(canvas, bitmap, x, y, width, (double) height, rotate);
    }

    public static void drawBarCode(Canvas canvas, String content, int barcodeType, int x, int y, int width, int height,
                                   int fontSize, int textHeight, int textPosition, int rotate, int pageWidth, int pageHeight) {
        // pageWidth and pageHeight are forwarded unchanged; the cast on textHeight alone selects
        // the double overload.
        drawBarCode(canvas, content, barcodeType, x, y, width, height, fontSize, (double) textHeight, textPosition, rotate,
                pageWidth, pageHeight);
    }

    public static void drawQrCode(Canvas canvas, String content, int x, int y, int size, int rotate) {
        drawQrCode(canvas, content, x, y, (double) size, rotate);
    }

    // ---------------------------------------------------------------- 工具

    private static void rotate(Canvas canvas, int rotate, double x, double y, double width, double height) {
        // Zero skips the transform; positive degrees turn clockwise on the y-down canvas, about
        // the box centre.
        if (rotate != 0) {
            canvas.rotate(rotate, (float) (x + width / 2), (float) (y + height / 2));
        }
    }

    private static Paint shapePaint(double lineWidth, double dashLength, double dashGap, int fill) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(fill == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth((float) lineWidth);
        // Dashes apply only to outlines and need both lengths positive; the interval array is
        // drawn length then gap, starting at phase 0.
        if (fill != 1 && dashLength > 0 && dashGap > 0) {
            paint.setPathEffect(new DashPathEffect(new float[]{(float) dashLength, (float) dashGap}, 0));
        }
        return paint;
    }

    /**
     * 边线画在外框以内
     */
    private static RectF inset(double x, double y, double width, double height, Paint paint) {
        // Strokes are centred on the path, so insetting by half the width keeps the whole outline
        // inside the box: a 0–100 box with a 4 px line is traced at 2–98 and inked across 0–100.
        float half = paint.getStyle() == Paint.Style.FILL ? 0 : paint.getStrokeWidth() / 2;
        return new RectF((float) x + half, (float) y + half, (float) (x + width) - half, (float) (y + height) - half);
    }
}

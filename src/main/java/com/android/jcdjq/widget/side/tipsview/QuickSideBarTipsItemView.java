/*
 * Draws the touched letter as white text centred in a filled circle whose diameter is the view's
 * width.
 */
package com.android.jcdjq.widget.side.tipsview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The bubble that shows the touched letter: a round badge as high as it is wide, the text in its middle. */
public class QuickSideBarTipsItemView extends View {

    private String text = "";
    private final Paint bubble = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QuickSideBarTipsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bubble.setColor(Color.parseColor("#6796d3"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is set to the given width whatever the height spec says, so the circle always
        // fits.
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getWidth() / 2f;
        canvas.drawCircle(radius, radius, radius, bubble);
        // The text size is half the width, for example 40 px for an 80 px bubble.
        textPaint.setTextSize(radius);
        // Moving the baseline down by half of ascent plus descent centres the glyphs on the
        // circle's centre.
        canvas.drawText(text, radius, radius - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}

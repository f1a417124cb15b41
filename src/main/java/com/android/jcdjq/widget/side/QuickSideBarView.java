/*
 * Draws a list of letters in a column of 18 dp rows, centred in the view's height, and turns
 * touches into letter changes. top() gives the first row's top for both onDraw and onTouchEvent,
 * so the drawn row and the touched row agree. choose holds the row under the finger. The listener
 * gets onLetterChanged only when that row changes, and the tip is hidden on lift or cancel.
 */
package com.android.jcdjq.widget.side;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.QuickSideBarTouchListener;

/**
 * The letter bar beside a list: its letters stand top to bottom in rows of equal height, centred in
 * the bar, and a touch reports the letter of the row under the finger.
 */
public class QuickSideBarView extends View {

    private List<String> letters = new ArrayList<>();
    private QuickSideBarTouchListener listener;
    // the row under the finger; -1 while the bar is not touched
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLetters(List<String> letters) {
        this.letters = letters;
        invalidate();
    }

    public void setOnQuickSideBarTouchListener(QuickSideBarTouchListener listener) {
        this.listener = listener;
    }

    private float top() {
        // For example, a 500 px bar with 10 rows of 45 px starts at (500 - 450) / 2 = 25 px; with
        // more rows than fit, top is negative.
        return (getHeight() - itemHeight * letters.size()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = top();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.parseColor("#0d53ff") : Color.parseColor("#666666"));
            // The baseline puts the text's box, from ascent to descent, in the middle of its row.
            float baseline = top + itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, baseline, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        // floor keeps a touch above the first row negative, so it selects nothing; a plain cast
        // would round -0.5 up to row 0.
        int index = (int) Math.floor((y - top()) / itemHeight);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (listener != null) listener.setTipVisible(false);
                break;
            default:
                // A touch outside the rows leaves the previous choice in place.
                if (index != choose && index >= 0 && index < letters.size()) {
                    choose = index;
                    if (listener != null) {
                        listener.onLetterChanged(letters.get(index), index, y);
                        listener.setTipVisible(true);
                    }
                }
        }
        invalidate();
        return true;
    }
}

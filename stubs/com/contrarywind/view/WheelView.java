// Stand-in for the Android-PickerView wheel library (com.contrarywind, not served): a vertical wheel
// of items, five in view, the middle one selected; dragging turns it, and the listener hears the
// item it stops on.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private int currentItem;
    private int initPosition;
    private boolean cyclic;
    private int dividerColor = Color.LTGRAY;
    private float textSize;
    private int textXOffset;
    private float lastY;
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textSize = 20 * density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(currentItem);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        currentItem = Math.max(0, Math.min(item, count - 1));
        initPosition = currentItem;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setTextSize(float size) {
        textSize = size * density;
        requestLayout();
    }

    public void setTextXOffset(int offset) {
        textXOffset = offset;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return textSize * 1.6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(resolveSize((int) (textSize * 3), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) return;
        int count = adapter.getItemsCount();
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        paint.setColor(dividerColor);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        paint.setTextSize(textSize);
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (cyclic) index = ((index % count) + count) % count;
            if (index < 0 || index >= count) continue;
            float y = centerY + i * itemHeight + dragOffset;
            paint.setColor(i == 0 ? Color.parseColor("#121F2E") : Color.parseColor("#A5ADBA"));
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f + textXOffset * density,
                    y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                turnBy(dragOffset);
                invalidate();
                return true;
            // In this stub, a release or cancel snaps to the nearest item and tells the listener
            // at once, even when the item is unchanged. The library's WheelView instead keeps
            // turning after a fling and reports the item only once the wheel settles.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                turnBy(dragOffset);
                dragOffset = 0;
                invalidate();
                if (listener != null) listener.onItemSelected(currentItem);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Moves the selection one item for each item height dragged. */
    private void turnBy(float offset) {
        int count = adapter.getItemsCount();
        int steps = Math.round(-offset / itemHeight());
        if (steps == 0) return;
        int item = currentItem + steps;
        if (cyclic) {
            item = ((item % count) + count) % count;
        } else {
            item = Math.max(0, Math.min(item, count - 1));
        }
        currentItem = item;
        dragOffset += steps * itemHeight();
    }
}

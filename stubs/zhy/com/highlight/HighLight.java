// Stand-in for the HighLight guide library (zhy.com.highlight, not served), with the members the
// app's GuideHelper calls, under the names it calls them by: steps that point at views of an
// anchor, shown on a dimmed overlay with a hole for each view and a tip laid out beside it.
package zhy.com.highlight;

import android.app.Activity;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zhy.com.highlight.view.HightLightView;

public class HighLight {

    /** Where a step's tip goes in the overlay: its top, left and right margins. */
    public static class Margins {
        public float top;
        public float left;
        public float right;
    }

    /** A step: its tip layout, the view's rectangle in the overlay, the tip's margins and the hole's shape. */
    public static class Step {
        public final int layoutId;
        public final RectF rect;
        public final Margins margins;
        public final ShapeProvider shape;

        Step(int layoutId, RectF rect, Margins margins, ShapeProvider shape) {
            this.layoutId = layoutId;
            this.rect = rect;
            this.margins = margins;
            this.shape = shape;
        }
    }

    private final Activity activity;
    private final List<Step> steps = new ArrayList<>();
    private View anchor;
    private boolean removeOnClick = true;
    private boolean intercept = true;
    private boolean stepByStep;
    private HighLightInterface.OnInflateCallback inflateCallback;
    private HightLightView overlay;
    private int step;

    public HighLight(Activity activity) {
        this.activity = activity;
    }

    /** Whether a tap anywhere removes the guide. */
    public HighLight removeOnClick(boolean removeOnClick) {
        this.removeOnClick = removeOnClick;
        return this;
    }

    /** Whether the overlay keeps touches from the screen below. */
    public HighLight intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    /** One step at a time, {@link #next()} going on to the next. */
    public HighLight stepByStep() {
        stepByStep = true;
        return this;
    }

    public HighLight anchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    /** Runs once the anchor has been laid out, when its views have their places. */
    public HighLight onLayout(HighLightInterface.OnLayoutCallback callback) {
        if (anchor != null) anchor.post(callback::onLayouted);
        return this;
    }

    public HighLight onInflate(HighLightInterface.OnInflateCallback callback) {
        inflateCallback = callback;
        return this;
    }

    public boolean isShowing() {
        return overlay != null;
    }

    /** Adds a step for the anchor's view viewId; a view the anchor lacks adds none. */
    public HighLight addStep(int viewId, int layoutId, PositionStrategy position, ShapeProvider shape) {
        View view = anchor == null ? null : anchor.findViewById(viewId);
        if (view == null) return this;
        ViewGroup content = content();
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        content.getLocationInWindow(origin);
        float left = at[0] - origin[0];
        float top = at[1] - origin[1];
        RectF rect = new RectF(left, top, left + view.getWidth(), top + view.getHeight());
        shape.offsetRect(rect, 0f, 0f);
        Margins margins = new Margins();
        position.calculatePosition(content.getWidth() - rect.right, content.getHeight() - rect.bottom, rect, margins);
        steps.add(new Step(layoutId, rect, margins, shape));
        return this;
    }

    /** Shows the guide: its first step, or all of them unless {@link #stepByStep()} was called. */
    public HighLight show() {
        if (steps.isEmpty() || overlay != null) return this;
        overlay = new HightLightView(activity);
        overlay.setClickable(intercept);
        if (removeOnClick) overlay.setOnClickListener(v -> remove());
        content().addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        step = 0;
        showSteps();
        return this;
    }

    /** Removes the guide. */
    public HighLight remove() {
        if (overlay != null) content().removeView(overlay);
        overlay = null;
        return this;
    }

    /** Goes on to the next step, or removes the guide after the last. */
    public HighLight next() {
        if (!stepByStep || ++step >= steps.size()) return remove();
        showSteps();
        return this;
    }

    private void showSteps() {
        List<Step> shown = stepByStep ? Collections.singletonList(steps.get(step)) : steps;
        overlay.show(shown, info -> {
            View tip = LayoutInflater.from(activity).inflate(info.layoutId, overlay, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) info.margins.top;
            params.leftMargin = (int) info.margins.left;
            params.rightMargin = (int) info.margins.right;
            overlay.addView(tip, params);
            if (inflateCallback != null) inflateCallback.onInflated(overlay, tip, anchor);
            return kotlin.Unit.INSTANCE;
        });
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }
}

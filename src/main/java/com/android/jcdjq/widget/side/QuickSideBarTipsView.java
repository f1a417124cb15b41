/*
 * Shows a floating tip next to a side index bar. It is a RelativeLayout holding one
 * QuickSideBarTipsItemView; showTip changes that view's text and moves it vertically to follow a y
 * position.
 */
package com.android.jcdjq.widget.side;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.jcdjq.widget.side.tipsview.QuickSideBarTipsItemView;

public class QuickSideBarTipsView extends RelativeLayout {

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    //提示框
    public QuickSideBarTipsItemView tipsItemView;


    /**
     * Every constructor reaches this through the this(...) chain, so tipsItemView is created once,
     * at full width with wrapped height, before showTip can use it.
     */
    public final void initView(Context context, AttributeSet attrs) {
        //提示框
        tipsItemView = new QuickSideBarTipsItemView(context, attrs);

        LayoutParams tipsLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(tipsItemView, tipsLp);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    // 显示提示框
    public void showTip(String tip, int index, float y) {
        tipsItemView.setText(tip);
        LayoutParams tipsItemViewLayoutParams = (LayoutParams) tipsItemView.getLayoutParams();
        // Places the tip's top width/2.8 pixels above y; for example y 300 and width 140 give 300
        // - 50 = 250.
        tipsItemViewLayoutParams.topMargin = (int) (y - getWidth() / 2.8);
        tipsItemView.setLayoutParams(tipsItemViewLayoutParams);
    }

}

/*
 * A click listener that does nothing; attaching it makes a view consume its clicks instead of
 * letting them pass on.
 */
package com.android.jcdjq.ui

import android.view.View

/**
 *@description: 描述-捕获空白区域点击事件
 */
object EmptyClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        //捕获空白区域点击事件
    }
}

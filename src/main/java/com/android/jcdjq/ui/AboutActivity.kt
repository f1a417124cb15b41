/*
 * Builds the about screen: a title bar whose back button calls onBackPressed, a row that opens
 * WebActivity on a help page, and the app logo drawn as a circle. All setup runs in initViews,
 * which first calls initPresenter and then configures the views. configureFlags keeps the window
 * out of full screen with a transparent status bar.
 */
package com.android.jcdjq.ui

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.android.jcdjq.R
import com.android.jcdjq.presenter.AboutPresenter
import com.obvavo.watermelon.base.ui.BaseMvpQuickActivity
import unnamed.AppEventManager
import unnamed.ViewContract

class AboutActivity : BaseMvpQuickActivity<ViewContract, AboutPresenter>(), ViewContract {

    override fun getLayoutId(): Int = R.layout.activity_about

    override fun createPresenter(): AboutPresenter {
        return AboutPresenter()
    }

    override fun configureFlags() {
        super.configureFlags()
        setFullScreen(false)
        setStatusBarTransparent(true)
    }

    override fun initViews() {
        initPresenter()
        setTitleBar {
            showBack = true
            title = "app00082"
            backgroundColor = Color.parseColor("#051c45")
            titleColorRes = R.color.color_f8f6fa
            backIcon = R.drawable.back_left
        }.setOnBackListener { onBackPressed() }

        findViewById<LinearLayout>(R.id.llJC).setOnClickListener {
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra("title", "app00083")
            // The language is read from AppEventManager when the row is tapped, not when the
            // screen opens, so the page follows the language in effect at that moment.
            intent.putExtra("url", "http://help.example/#/about?lang=" + AppEventManager.getInstance().language)
            startActivity(intent)
        }

        // Show the logo as a circle
        val logo = BitmapFactory.decodeResource(resources, R.drawable.icon_jcd)
        val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, logo)
        // The radius is half the bitmap width, so a 200 px wide logo gets 100. setCircular on the
        // next line also derives the radius from the drawable's bounds, so for a square logo the
        // two values agree.
        roundedBitmapDrawable.cornerRadius = (logo.width / 2).toFloat()
        roundedBitmapDrawable.setCircular(true)
        findViewById<ImageView>(R.id.ivLogo).setImageDrawable(roundedBitmapDrawable)
    }
}

/*
 * Wraps a subclass layout in the shared activity_base shell and applies window setup in a fixed
 * order. In onCreate, configureFlags sets the private flags and applyWindowFlags applies them. The
 * lazily inflated content is then placed into fl_content, the translucent status bar is optionally
 * applied, and initViews and onAfterCreate run last. setTitleBar fills fl_title once and can add a
 * shadow. The class also pins font scale to 1 and can exit the process on a quick second back
 * press.
 */
package com.obvavo.watermelon.base.ui

import android.annotation.TargetApi
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.project.watermelon.kotlin.R
import com.obvavo.watermelon.view.BaseQuickTitleBar
import unnamed.DpUtil
import unnamed.StatusBarUtil
import unnamed.TitleBarOptions
import unnamed.ToastUtils
import unnamed.ViewUtils

abstract class BaseQuickActivity : AppCompatActivity() {

    lateinit var mActivity: AppCompatActivity
    /**
     * Inflated on first access, which onCreate makes when it adds the view to fl_content;
     * getLayoutId must be ready by then.
     */
    val mContentView by lazy {
        ViewUtils.inflate(this, getLayoutId())
    }

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    open fun onAfterCreate() {}

    open fun configureFlags() {}

    open fun shouldApplyStatusBar(): Boolean {
        return true
    }

    /**
     * On Lollipop and above, lays content out behind a status bar made transparent with system UI
     * flags; on older versions it falls back to the translucent-status window flag.
     */
    fun applyTransparentStatusBar() {
        if (supportActionBar != null) {
            supportActionBar?.hide()
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            val decorView: View = window.decorView
            // 内容布局延伸到状态栏下（使用时指定fitsSystemWindows="true"即可还原原来正常布局）
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Reads the flags set through setFullScreen and setStatusBarTransparent. With both true, the
     * status bar is made transparent first and the window then goes fullscreen.
     */
    fun applyWindowFlags() {
        if (statusBarTransparent)
            applyTransparentStatusBar()
        if (fullScreen)
            applyFullScreen()
    }

    fun applyFullScreen() {
        if (supportActionBar != null) {
            supportActionBar?.hide()
        }
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    /**
     * Makes text sizes ignore the system font setting: a fontScale of 1.3 is reset to 1 and the
     * configuration updated. When the scale is already 1, nothing is written.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        val configuration: Configuration? = res?.configuration
        if (configuration != null && configuration.fontScale != 1f) {
            configuration.fontScale = 1f
            res.updateConfiguration(configuration, res.displayMetrics)
        }
        return res
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before applyWindowFlags, which reads the flags this hook sets.
        configureFlags()
        applyWindowFlags()
        setContentView(R.layout.activity_base)
        findViewById<FrameLayout>(R.id.fl_content).addView(mContentView)
        // setTitleBar passes mActivity to TitleBarOptions, so it has to be called after this
        // assignment, for example from initViews.
        mActivity = this
        if (shouldApplyStatusBar()) {
            StatusBarUtil.makeTranslucent(this)
        }
        // The content view is attached by this point, so subclasses can look up their views here.
        initViews()
        onAfterCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private var statusBarTransparent = false

    private var fullScreen = false

    /**
     * Builds a full-width, 4dp-high view with the drop-shadow drawable and the toolbar_shadow id;
     * Context.getDrawable(int) exists from Lollipop on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun createShadowView(): View {
        val shadowView =
            View(this)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dp(4)
        )
        shadowView.background = getDrawable(R.drawable.toolbar_drop_shadow)
        shadowView.layoutParams = layoutParams
        shadowView.id = R.id.toolbar_shadow
        return shadowView
    }

    private var doubleBackToExit = false

    fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }

    fun setStatusBarTransparent(transparent: Boolean) {
        statusBarTransparent = transparent
    }

    fun setDoubleBackToExit(exit: Boolean) {
        doubleBackToExit = exit
    }

    /**
     * Text that ToastUtils shows on the first back press when doubleBackToExit is on.
     */
    var exitHint = "app00234"

    private val TAG: String = javaClass.simpleName

    /**
     * Window in milliseconds within which a second back press exits.
     */
    var doubleBackInterval: Long = 2000

    /**
     * Starts at 0, so the first back press always exceeds the interval and shows the hint.
     */
    var lastBackPressTime: Long = 0

    var mTitleView: View? = null

    /**
     * Returning a layout id makes setTitleBar inflate it; null makes it build a default
     * BaseQuickTitleBar.
     */
    open fun getTitleBarResId(): Int? {
        return null
    }

    /**
     * Throws if fl_title already has a child, so it works only once per activity. The shadow is
     * added to fl_content after the content view, so FrameLayout draws it on top. Returns what
     * TitleBarOptions builds after block has configured it.
     */
    open fun setTitleBar(isShowShadow: Boolean = true,block:TitleBarOptions.() -> Unit): BaseQuickTitleBar {
        if (findViewById<FrameLayout>(R.id.fl_title).childCount > 0)
            throw RuntimeException("you only have one titleBar")
        val id = getTitleBarResId()
        mTitleView = id?.let {
            ViewUtils.inflate(
                this,
                it
            )
        } ?: BaseQuickTitleBar(
            this
        )

        findViewById<FrameLayout>(R.id.fl_title).addView(mTitleView)
        if (isShowShadow)
            findViewById<FrameLayout>(R.id.fl_content).addView(createShadowView())
        return TitleBarOptions(mActivity).apply {
            block(this)
        }.build()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (doubleBackToExit) {
                val now = System.currentTimeMillis()
                // With the 2000 ms default, a press at 10000 after one at 7000 (3000 apart) shows
                // the hint, records the time and returns false without calling super. A further
                // press at 11500 (1500 apart) reaches System.exit(0).
                return if (now - lastBackPressTime > doubleBackInterval) {
                    ToastUtils.show(exitHint)
                    lastBackPressTime = System.currentTimeMillis()
                    false
                } else {
                    System.exit(0)
                    super.onKeyDown(keyCode, event)
                }
            }
            super.onKeyDown(keyCode, event)
        } else super.onKeyDown(keyCode, event)

    }
}

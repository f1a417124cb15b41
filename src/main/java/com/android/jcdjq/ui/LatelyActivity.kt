/*
 * Lists the user's recent templates and lets them reopen or delete one. When the user is logged in
 * and the adapter is empty, onResume asks the presenter for templates. The presenter answers
 * through showUserTemplates, onTemplateDeleted or showError, which switch the no-data and
 * no-network panels. Tapping a row, or the popup's print entry, opens NewMainActivity with that
 * template and closes this screen. If the template's is_old_data is 1, a feedback dialog is shown
 * instead. When not logged in, initViews starts LoginActivity, and a later resume that is still
 * logged out finishes this activity.
 */
package com.android.jcdjq.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.jcdjq.R
import com.android.jcdjq.bean.UserTemplateBean
import com.android.jcdjq.db.UsualActionModelUtil
import com.android.jcdjq.presenter.LatelyPresenter
import unnamed.CustomDialog
import unnamed.CustomDialogBuilder
import unnamed.CustomPopupWindowBuilder
import unnamed.LatelyView
import unnamed.UserTemplateAdapter
import unnamed.TitleBarOptions
import unnamed.DpUtil
import unnamed.LanguageUtil
import unnamed.TimeUtil
import unnamed.ToastUtils
import unnamed.UserManager
import com.pelvalor.languagelibrary.LanguageTextView
import com.obvavo.watermelon.base.ui.BaseMvpQuickActivity

class LatelyActivity : BaseMvpQuickActivity<LatelyView, LatelyPresenter>(), LatelyView {
    
    private val adapter = UserTemplateAdapter(this)
    /**
     * initViews may launch LoginActivity before the first resume. Skipping the login check on that
     * resume keeps this screen alive so the user comes back to it after logging in.
     */
    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        if(UserManager.isLogin()) {
            if (adapter.itemCount <= 0) {
                presenter.loadUserTemplates()
            }
        }
        // A later resume, such as returning from LoginActivity without logging in, closes the
        // screen.
        if(!isFirstResume){
            if(!UserManager.isLogin()){
                finish()
            }
        }else{
            isFirstResume = false
        }
    }

    @SuppressLint("WrongConstant")
    override fun initViews() {
        initPresenter()
        setTitleBar(false, ToolbarStyle::applyToolbarStyle).setOnBackListener { onBackPressed() }
        val linearLayoutManager =LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rvLately).layoutManager = linearLayoutManager
        // The listener gets the row's view as well as its template, and the popup uses that view
        // as its anchor.
        adapter.setItemViewListener { template, view ->
            showTemplateMenu(template,view)
        }
        // The action is recorded before the branch, so taps on old-data templates are counted too.
        adapter.itemClickListener = { template ->
            UsualActionModelUtil.saveUsualAction("click_print_history")
            if(template.is_old_data == 1){
                showEmojiFeedbackDialog()
            }else {
                this.startActivity(
                    Intent(
                        this,
                        NewMainActivity::class.java
                    ).putExtra("user_template", template)
                )
                finish()
            }
        }
        findViewById<RecyclerView>(R.id.rvLately).adapter = adapter
        // The retry link is ready before any load, so showError only has to make its panel
        // visible.
        setupRetryHint()
        findViewById<LanguageTextView>(R.id.tvHint).text = "app00100"
        if(!UserManager.isLogin()){
            startActivity(Intent(this,LoginActivity::class.java))
        }
    }
    private fun setupRetryHint() {
        val splitString = LanguageUtil.findLanguageString("app00028", this)
        val retryString = LanguageUtil.findLanguageString("app00029", this)

        val fullString = splitString + retryString

        val spannable = SpannableString(fullString)
        // The span covers only the retry part. For example, a 10-character split text and a
        // 5-character retry text make characters 10 to 15 clickable.
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                // The panel is hidden before reloading, and showError shows it again if the reload
                // fails with code "-1".
                findViewById<LinearLayout>(R.id.llNoNet).visibility = View.GONE
                presenter.loadUserTemplates()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#4677af")
                ds.isUnderlineText = false
            }
        }, splitString.length, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.tvRetry).text = spannable
        // ClickableSpan gets taps only through LinkMovementMethod. A transparent highlight stops
        // the tapped text from being tinted.
        findViewById<TextView>(R.id.tvRetry).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvRetry).highlightColor = Color.TRANSPARENT
    }

    object ToolbarStyle {
        fun applyToolbarStyle(options: TitleBarOptions) {
            options.showBack = true
            options.title = "app00019"
            options.backgroundColor = Color.parseColor("#051c45")
            // The title text is drawn in a transparent colour, so only the back icon shows on the
            // bar.
            options.textColor = Color.TRANSPARENT
            options.backIcon = R.drawable.arrowback
        }
    }

    override fun configureFlags() {
        super.configureFlags()
        setFullScreen(false)
        setStatusBarTransparent(true)
    }
    
    override fun getAppCompatActivity(): LatelyActivity {
        return this
    }
    
    override fun getLayoutId(): Int {
        return R.layout.activity_template_lately
    }
    
    override fun createPresenter(): LatelyPresenter {
        return LatelyPresenter()
    }

    override fun showUserTemplates(templateBeans: ArrayList<UserTemplateBean>) {
        findViewById<LinearLayout>(R.id.llNoNet).visibility = View.GONE
        if(templateBeans.isEmpty()){
            findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
            // shownTime starts at 0 and tracks the last time that got a header, so the first item
            // is compared against 0. add_time is scaled by 1000, and the L suffix keeps the
            // product a Long. Each item that TimeUtil.isSameTime does not match to the last header
            // gets isShowTime. For times A, A', B where A and A' match, the first and third items
            // are flagged.
            var shownTime = 0L
            for (i in templateBeans.indices) {
                if (!TimeUtil.isSameTime(shownTime ,templateBeans[i].add_time * 1000L)){
                    shownTime = templateBeans[i].add_time * 1000L
                    templateBeans[i].isShowTime = true
                }
            }
            adapter.setData(templateBeans)
        }
    }

    /**
     * anchorLocation[1] is the anchor's top edge on screen. For example, a top at 300 and a popup
     * height of 120 leave 180, which is above the 10px margin, so the result is true. The popup
     * must be measured first, or measuredHeight is 0.
     */
    private fun isAboveAnchor(anchorView: View, popupView: View): Boolean {
        // The anchor's position on the screen
        val anchorLocation = IntArray(2)
        anchorView.getLocationOnScreen(anchorLocation)

        val popupHeight = popupView.measuredHeight

        // Whether there is room for the popup above the anchor
        return anchorLocation[1] - popupHeight > 10 // 10px threshold
    }

    private fun showTemplateMenu(template: UserTemplateBean,view: View) {
        val popupBuilder = CustomPopupWindowBuilder(this)
        popupBuilder.layoutId = R.layout.layout_template_menu
        val customPopup = popupBuilder.build()
        // A 0 spec is UNSPECIFIED with size 0, so the content is measured at its natural size. The
        // offsets and isAboveAnchor below depend on this.
        customPopup.contentView.measure(0, 0)
        // This centres the popup on a point dp(7) from the anchor's left edge. A content width of
        // 200 gives dp(7) - 100.
        val x = DpUtil.dp(7) - (customPopup.contentView.measuredWidth / 2)
        // With an anchor height of 80 and a popup height of 120, y is -220, which lifts the popup
        // above the row. It is used only when there is room; otherwise the offset is 0 and the
        // popup drops below.
        val y = -(view.height + customPopup.contentView.measuredHeight + 20)
        val above = isAboveAnchor(view,customPopup.contentView)
        if(above){
            // The two bubble backgrounds are picked to match whether the popup sits above or below
            // the row.
            customPopup.contentView.setBackgroundResource(R.drawable.ic_bubble_history_suitcase)
        }else{
            customPopup.contentView.setBackgroundResource(R.drawable.ic_bubble_history_suitcase2)
        }
        customPopup.showAsDropDown(
            view, x, if(above) y else 0, Gravity.BOTTOM)
        customPopup.findView<TextView>(R.id.tvPrint).setOnClickListener {
            customPopup.dismiss()
            if(template.is_old_data == 1){
                showEmojiFeedbackDialog()
            }else {
                this.startActivity(
                    Intent(
                        this,
                        NewMainActivity::class.java
                    ).putExtra("user_template", template)
                )
                finish()
            }
        }
        customPopup.findView<TextView>(R.id.tvDelete).setOnClickListener {
            // The row is not removed here. onTemplateDeleted removes it by id once the presenter
            // confirms.
            presenter.deleteTemplate(template.id)
            customPopup.dismiss()
        }
    }

    /**
     * The dialog cannot be cancelled, so only one of its three choices closes it.
     */
    private fun showEmojiFeedbackDialog() {
        val dialogBuilder = CustomDialogBuilder(this)
        dialogBuilder.setCancelable(false)
        dialogBuilder.setLayout(R.layout.layout_old_data_feed)
        dialogBuilder.setDimAmount(0.5f)
        dialogBuilder.setWidthRatio(0.8f)
        dialogBuilder.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        val dialog = dialogBuilder.build()
        dialog.show()

        // String.format fills the localized text's placeholder with a fixed character. The other
        // two options follow the same pattern.
        dialog.findViewById<TextView>(R.id.tv1).text = String.format(LanguageUtil.findLanguageString("app00033",this), "\uD83D\uDE21")
        dialog.findViewById<TextView>(R.id.tv1).setOnClickListener(
            AngryDismissListener(dialog)
        )

        dialog.findViewById<TextView>(R.id.tv2).text = String.format(LanguageUtil.findLanguageString("app00034",this), "\uD83D\uDE41")
        dialog.findViewById<TextView>(R.id.tv2).setOnClickListener(
            SadDismissListener(dialog)
        )

        dialog.findViewById<TextView>(R.id.tv3).text = String.format(LanguageUtil.findLanguageString("app00035",this), "\uD83D\uDE42")
        dialog.findViewById<TextView>(R.id.tv3).setOnClickListener(
            SmileDismissListener(dialog)
        )

    }

    /**
     * This listener and the two below it behave the same way: each one only dismisses the dialog.
     */
    private class AngryDismissListener(
        val dialog: CustomDialog
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog.dismiss()
        }
    }

    private class SadDismissListener(
        val dialog: CustomDialog
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog.dismiss()
        }
    }

    private class SmileDismissListener(
        val dialog: CustomDialog
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog.dismiss()
        }
    }

    override fun onTemplateDeleted(id: Int) {
        ToastUtils.show("app00101")
        adapter.removeById(id)
    }

    /**
     * Code "-1" also shows the no-network panel with its retry link. Other codes get only the base
     * handling.
     */
    override fun showError(code: String, message: String) {
        super.showError(code, message)
        if(code == "-1"){
            findViewById<LinearLayout>(R.id.llNoNet).visibility = View.VISIBLE
        }
    }
}

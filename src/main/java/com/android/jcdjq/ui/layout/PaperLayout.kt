/*
 * A bottom sheet for picking paper: a size list drives a template list, and PaperLayoutPresenter
 * fills both through the PaperListView callbacks. selectPaper marks a size, loads that size's
 * templates and marks the one whose source_tid matches the template returned by
 * getCurrentTemplate. Tapping a template may first raise an AlertLayout confirmation, decided by
 * switchingSpecifications and textOutOfRange, and reports the choice through onTemplateSelected
 * only when it goes through. show asks the presenter to load first when no sizes are held, and
 * showPapers shows the sheet when its gradient flag is set.
 */
package com.android.jcdjq.ui.layout

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.jcdjq.R
import com.android.jcdjq.bean.PaperBean
import com.android.jcdjq.bean.TemplateBean
import com.android.jcdjq.db.UsualActionModelUtil
import com.android.jcdjq.presenter.PaperLayoutPresenter
import com.pelvalor.languagelibrary.LanguageTextView
import unnamed.AlertType
import unnamed.PaperListView
import unnamed.SizeAdapter
import unnamed.TemplateAdapter

/**
 * 纸张选择面板
 */
@SuppressLint("WrongConstant")
class PaperLayout @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : Layout(context, attributeSet, defStyleAttr), PaperListView {

    //回调 点击购买
    var onBuyClickListener: ((tBean: TemplateBean) -> Unit)? = null

    //回调 选中模板类型
    var onTemplateSelected: ((tBean: TemplateBean) -> Unit)? = null

    //切换规格
    var switchingSpecifications: ((TemplateBean) -> Boolean)? = null

    /**
     * This is consulted only when switchingSpecifications returns false. A false result raises the
     * out-of-range alert, while true or no callback selects the template at once.
     */
    var textOutOfRange: ((TemplateBean) -> Boolean)? = null//越界

    /**
     * Assigning a provider also moves the size selection to the size whose id equals the current
     * template's size_id. Nothing changes when the sizes are not loaded yet or none matches.
     */
    var getCurrentTemplate: (() -> TemplateBean?)? = null//当前模板
        set(value) {
            run {
                field = value
                var curPosition = -1
                for ((index, bean) in sizeAdapter.getData().withIndex()) {
                    if (bean.id == value?.invoke()?.size_id) {
                        curPosition = index
                        break
                    }
                }
                if (curPosition != -1) {
                    selectPaper(curPosition)
                }
            }
        }

    //数据
    var presenter: PaperLayoutPresenter = PaperLayoutPresenter(this)

    //模板类型Adapter
    private var typeAdapter: TemplateAdapter = TemplateAdapter(context)

    //尺寸Adapter
    private var sizeAdapter: SizeAdapter = SizeAdapter(context)

    /**
     * presenter and both adapters are declared above, so they already exist when this block runs.
     */
    init {
        run {

            // The base addView keeps the gap on, so the sheet sits at the bottom under a top
            // margin of 40% of the usable height.
            super.addView(inflate(context, R.layout.view_paper, null))

            //确认按钮
            findViewById<LanguageTextView>(R.id.tvEnsure).setOnClickListener { dismiss() }
            //纸型
            val typeLayoutManager = LinearLayoutManager(context)
            typeLayoutManager.orientation = RecyclerView.VERTICAL
            // Without an item animator, selection changes redraw at once.
            findViewById<RecyclerView>(R.id.rvPaperType).itemAnimator = null
            findViewById<RecyclerView>(R.id.rvPaperType).layoutManager = typeLayoutManager
            findViewById<RecyclerView>(R.id.rvPaperType).adapter = typeAdapter
            typeAdapter.setOnItemClickListener {
                val tBean = typeAdapter.getItem(it)
                //保存使用
                UsualActionModelUtil.saveUsualAction("home_select_paper", desc = tBean.size_name + "&" + tBean.name)
                // Any alert left open from an earlier tap is closed before the new choice is
                // checked.
                findViewById<AlertLayout>(R.id.alertLayout).hideAlert()

                // A missing callback yields null, which is not false, so without a callback every
                // tap asks for confirmation.
                if (switchingSpecifications?.invoke(tBean) != false) {
                    //弹窗提醒 修改规格
                    findViewById<AlertLayout>(R.id.alertLayout).showAlert(AlertType.SPECS_ALERT)
                    // The selection and callback run only when the user confirms the alert.
                    findViewById<AlertLayout>(R.id.alertLayout).onYesDismiss = {
                        typeAdapter.setSelectedPosition(it)
                        onTemplateSelected?.invoke(tBean)
                    }
                } else if (textOutOfRange?.invoke(tBean) == false) {
                    //弹窗提醒 超出范围
                    findViewById<AlertLayout>(R.id.alertLayout).showAlert(AlertType.OUT_OF_RANGE_ALERT)
                    findViewById<AlertLayout>(R.id.alertLayout).onYesDismiss = {
                        typeAdapter.setSelectedPosition(it)
                        onTemplateSelected?.invoke(tBean)
                    }
                } else {
                    // No confirmation is needed, so the template is selected and reported at once.
                    typeAdapter.setSelectedPosition(it)
                    onTemplateSelected?.invoke(tBean)
                }


            }
            typeAdapter.setOnBuyClickListener {
                onBuyClickListener?.invoke(it)
            }
            //尺寸
            val sizeLayoutManager = LinearLayoutManager(context)
            sizeLayoutManager.orientation = RecyclerView.VERTICAL
            findViewById<RecyclerView>(R.id.rvPaperSize).layoutManager = sizeLayoutManager
            findViewById<RecyclerView>(R.id.rvPaperSize).adapter = sizeAdapter
            // A zero change duration stops the cross-fade when an item's selection redraws.
            findViewById<RecyclerView>(R.id.rvPaperSize).itemAnimator?.changeDuration = 0
            sizeAdapter.setOnItemClickListener {
                run {
                    selectPaper(it)
                }
            }
            //加载数据
            presenter.loadPaperList(false)


            findViewById<AlertLayout>(R.id.alertLayout).permanent = true
        }
    }

    /**
     * The loop finds the first size with the same id as the tapped one. For example, ids [5, 7, 7]
     * with it = 2 give curPosition 1. The template index is then the first whose source_tid equals
     * the current template's, or -1 when none matches.
     */
    fun selectPaper(it: Int) {
        run {
            sizeAdapter.setSelectedPosition(it)
            var curPosition = -1
            for ((index, bean) in sizeAdapter.getData().withIndex()) {
                if (bean.id == sizeAdapter.getItem(it).id) {
                    curPosition = index
                    break
                }
            }
            if (curPosition != -1) {
                sizeAdapter.setSelectedPosition(curPosition)
                findViewById<RecyclerView>(R.id.rvPaperSize).scrollToPosition(sizeAdapter.getSelectedPosition())
                var curPosition2 = -1
                for ((index, bean) in sizeAdapter.getItem(curPosition).template.withIndex()) {
                    if (bean.source_tid == getCurrentTemplate?.invoke()?.source_tid) {
                        curPosition2 = index
                        break
                    }
                }
                typeAdapter.setSelectedPosition(curPosition2)
                typeAdapter.setData(sizeAdapter.getItem(curPosition).template)
                // With no match, the template list scrolls back to the top.
                if (typeAdapter.getSelectedPosition() == -1) {
                    findViewById<RecyclerView>(R.id.rvPaperType).scrollToPosition(0)
                } else {
                    // The offset of 0 puts the selected template at the top of the list.
                    findViewById<RecyclerView>(R.id.rvPaperType).scrollToPosition(typeAdapter.getSelectedPosition())
                    (findViewById<RecyclerView>(R.id.rvPaperType).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(typeAdapter.getSelectedPosition(),0)
                }
            }
        }
    }

    /**
     * The sheet slides up from one full height below its place and slides back down to hide.
     */
    override fun initAnimations() {
        showAction = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
        )
        hiddenAction = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
        )
    }

    /**
     * With no sizes held, showing is left to the presenter's reply instead of opening an empty
     * sheet.
     */
    override fun show() {
        if (sizeAdapter.isEmpty()) presenter.loadPaperList() else super.show()
    }

    /**
     * This throws ClassCastException unless the view was created with an AppCompatActivity
     * context.
     */
    override fun getAppCompatActivity(): AppCompatActivity {
        return context as AppCompatActivity
    }

    /**
     * An open alert is closed together with the sheet.
     */
    override fun dismiss() {
        super.dismiss()
        findViewById<AlertLayout>(R.id.alertLayout).hideAlert()
    }

    /**
     * An empty list keeps the previous data. Otherwise, the template list shows the first size's
     * templates without changing which size is selected.
     */
    override fun showPapers(paperList: ArrayList<PaperBean>, gradient: Boolean) {
        run {
            if (paperList.isNotEmpty()) {
                sizeAdapter.setData(paperList)
                typeAdapter.setData(paperList[0].template)
            }
            if (gradient) show()
        }
    }

    /**
     * typeAdapter列表是否可点击
     */
    fun setTypeAdapterEnabled(b: Boolean) {
        // This passes the flag straight to the template adapter as its selectable state.
        typeAdapter.setSelectable(b)
    }

}

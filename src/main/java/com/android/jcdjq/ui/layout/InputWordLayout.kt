/*
 * A quick-input word list panel built on Layout that also serves as the InputWordView for an
 * InputWordPresenter. Words load once on construction, and again whenever the RxBus carries
 * "login" or "inputword_update". Loaded beans fill the adapter, and tapping a row passes that bean
 * to onSelectedInputWordListener. When the list is empty, show() loads first. The presenter's
 * callback then opens the panel or reports emptiness through onEmptyDataListener.
 */
package com.android.jcdjq.ui.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.jcdjq.R
import com.android.jcdjq.bean.InputWordBean
import com.android.jcdjq.presenter.InputWordPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import unnamed.AlertType
import unnamed.InputWordAdapter
import unnamed.InputWordView
import unnamed.RxBus

class InputWordLayout : Layout, InputWordView {
    var onSelectedInputWordListener: ((InputWordBean) -> Unit)? = null
    var onEmptyDataListener: (() -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // adapter and presenter have no initializer, so they must be assigned here before anything
        // below uses them.
        adapter = InputWordAdapter(context)
        presenter = InputWordPresenter(this)

        val main = View.inflate(context, R.layout.input_word, null)
        addView(main)

        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rvQuickInput).layoutManager = manager
        findViewById<RecyclerView>(R.id.rvQuickInput).adapter = adapter
        adapter.setOnItemClickListener { position ->
            onSelectedInputWordListener?.invoke(adapter.getItem(position))
        }

        onGapListener = {
            dismiss()
        }
        // Taps on the area outside the content close the panel. A tap made while the alert is
        // showing leaves the panel open.
        main.setOnClickListener {
            if (!findViewById<AlertLayout>(R.id.alertLayout).isShowing()) {
                dismiss()
            }
        }
        // 空监听消费点击，避免点击内容区域时关闭
        main.findViewById<View>(R.id.vMain)?.setOnClickListener { }
        // The alert is kept INVISIBLE when hidden, so it still takes its space in this layout.
        findViewById<AlertLayout>(R.id.alertLayout).permanent=true
        presenter.loadInputWords()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    private val adapter: InputWordAdapter

    private var beanSubscription: Disposable? = null
    private val presenter: InputWordPresenter

    override fun initAnimations() {
        showAction = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0F,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1F, Animation.RELATIVE_TO_SELF, 0F
        )
        hiddenAction = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1F
        )
    }

    override fun show() {
        // An empty list defers showing. The load runs with showAfterLoad true, and once beans
        // arrive onInputWordsLoaded calls show again, which then takes the super path.
        if (adapter.isEmpty()) {
            presenter.loadInputWords(true)
        } else {
            super.show()
        }
    }

    /**
     * This throws ClassCastException if the view was created with any other kind of context.
     */
    override fun getAppCompatActivity() = context as AppCompatActivity

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        beanSubscription = RxBus.getInstance().subject
            .ofType(String::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The list is cleared, then reloaded; if the reload returns no beans, the list
                // stays cleared.
                if (it == "login" || it == "inputword_update") {
                    adapter.setData(null)
                    presenter.loadInputWords()
                }
            }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A new subscription is made on each attach, so the current one is disposed on each
        // detach.
        if (beanSubscription != null && !beanSubscription!!.isDisposed) {
            beanSubscription?.dispose()
        }
    }

    override fun onError(code: String, message: String) {
        // This uses InputWordView's default handling rather than Layout's.
        super<InputWordView>.onError(code, message)
    }

    override fun onInputWordsLoaded(beans: ArrayList<InputWordBean>, showAfterLoad: Boolean) {
        // Empty results leave the current data in place. Only a load that was asked to show
        // reports emptiness.
        if (!beans.isEmpty()) {
            adapter.setData(beans)
            if (showAfterLoad) {
                show()
            }
        } else if (showAfterLoad) {
            onEmptyDataListener?.invoke()
        }
    }

    fun showAlert(type: AlertType) {
        findViewById<AlertLayout>(R.id.alertLayout).showAlert(type)
    }
}

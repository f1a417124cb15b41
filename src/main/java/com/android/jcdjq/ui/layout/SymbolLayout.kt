/*
 * Shows a bottom panel with a pager of symbol grids, five columns and up to 20 symbols per page.
 * Page 0 lists the first 20 symbols from SymbolTableUtil, and each later page holds one slice of
 * the symbols from every loaded category. When categories arrive in onSymbolTypesLoaded, they are
 * flattened, padded, cut into pages and swapped into the pager adapter, and the panel is shown if
 * asked. Picking a symbol saves it, passes it to onSelectedListener and refreshes page 0. Because
 * dismiss clears onSelectedListener, callers must set it again before each showing.
 */
package com.android.jcdjq.ui.layout

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.android.jcdjq.R
import com.android.jcdjq.bean.SymbolBean
import com.android.jcdjq.bean.SymbolTypeBean
import com.android.jcdjq.db.SymbolTableUtil
import com.android.jcdjq.presenter.SymbolLayoutPresenter
import com.android.jcdjq.widget.ContentViewPager
import com.android.jcdjq.widget.ViewPagerNavigation
import com.pelvalor.languagelibrary.LanguageTextView
import unnamed.AlertType
import unnamed.AppEventManager
import unnamed.SymbolAdapter
import unnamed.SymbolTypeListener

/**
 * 符号选择布局
 */
@SuppressLint("WrongConstant")
class SymbolLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : Layout(context, attrs, defStyleAttr), SymbolTypeListener, AppEventManager.AppEventListener {

    /** 分页显示符号类别的视图列表 */
    var viewList = ArrayList<View>()

    var presenter = SymbolLayoutPresenter(this)

    /** 默认的20个符号列表适配器 */
    private val symbolAdapter = SymbolAdapter(context)

    /**
     * Cleared in dismiss, so it only serves the current showing.
     */
    var onSelectedListener: ((SymbolBean) -> Unit)? = null

    /**
     * Pages are the views held in viewList, and each page object is the view itself, which is why
     * isViewFromObject compares by identity.
     */
    private val pagerAdapter: PagerAdapter = object : PagerAdapter() {
        override fun getCount() = viewList.size

        /**缓存页数*/
        private var cacheCount = 0

        // Stores the page count at the moment of the change, so that many following
        // getItemPosition calls return POSITION_NONE; with 3 new pages, the next 3 calls do.
        override fun notifyDataSetChanged() {
            cacheCount = count
            super.notifyDataSetChanged()
        }

        override fun isViewFromObject(view: View, page: Any) = view === page

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            (container as ViewPager).removeView(view as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(viewList[position])
            return viewList[position]
        }

        // Forces the pager to rebuild every page after a data change
        override fun getItemPosition(`object`: Any): Int {
            return if (cacheCount > 0) {
                cacheCount--
                PagerAdapter.POSITION_NONE
            } else {
                super.getItemPosition(`object`)
            }
        }
    }

    init {
        // The inflated view is added first, and inside run the lookups and the click listener
        // apply to that inflated view.
        View.inflate(context, R.layout.layout_symbol, null).also { addView(it) }.run {
            findViewById<ContentViewPager>(R.id.viewpager).apply {
                adapter = pagerAdapter
                addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {}
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                    override fun onPageSelected(position: Int) {
                        // Uses the outer layout explicitly because inside apply the receiver is
                        // the pager; the navigation index follows the selected page.
                        this@SymbolLayout.findViewById<ViewPagerNavigation>(R.id.viewPagerNavigation).currentIndex = position
                    }

                })
            }

            setOnClickListener {
                // A tap on the background dismisses the panel only while the alert is not showing.
                if (!findViewById<AlertLayout>(R.id.alertLayout).isShowing()) {
                    dismiss()
                }
            }
            findViewById<LanguageTextView>(R.id.tvEnsure).setOnClickListener { dismiss() }
            onGapListener = { dismiss() }

            findViewById<AlertLayout>(R.id.alertLayout).apply {
                this.permanent = true
            }

            // Loads categories at construction with false, so the pages are built without the
            // panel appearing.
            presenter.loadSymbolTypes(false)
        }
    }

    override fun initAnimations() {
        showAction = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f)
        hiddenAction = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f)
    }

    override fun show() {
        // A size of at most 1 means only the recent page exists, so categories are loaded instead;
        // the layout shows once they are loaded, with the recent page alone if none has symbols.
        if (viewList.size <= 1) {
            presenter.loadSymbolTypes()
        } else {
            super.show()
        }
    }

    /**
     * 创建符号列表页面视图
     *
     * @return View
     */
    fun createSymbolPage(): View {
        val view = View.inflate(context, R.layout.layout_symbol_page, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvSymbol)
        // Five columns, so a full page of 20 symbols takes 4 rows.
        val layoutManager = GridLayoutManager(view.context, 5).apply {
            orientation = RecyclerView.VERTICAL
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = symbolAdapter
        // After saving, the listener is told and then page 0 is reloaded so it reflects the table.
        symbolAdapter.setOnItemClickListener { position ->
            SymbolTableUtil.saveSymbol(symbolAdapter.getItem(position))
            onSelectedListener?.invoke(symbolAdapter.getItem(position))
            loadSymbols()
        }
        // Fills page 0 at once from the stored symbols.
        loadSymbols()
        return view
    }

    override fun getAppCompatActivity(): AppCompatActivity {
        // Requires the view's context to be an AppCompatActivity; any other context makes this
        // cast throw.
        return context as AppCompatActivity
    }

    /**
     * 加载符号列表
     */
    fun loadSymbols() {
        val list: ArrayList<SymbolBean> = arrayListOf()

        val allList = SymbolTableUtil.queryAllSymbol()
        // Takes at most the first 20 stored symbols, so 35 rows give 20 and 8 rows give 8, copying
        // only id and name.
        val size = if (allList.size > 20) 20 else allList.size
        for (position in 0 until size) {
            list.add(SymbolBean(allList[position].id, allList[position].name))
        }
        symbolAdapter.setData(list)
    }

    override fun onAttachedToWindow() {
        // Registration here and removal in onDetachedFromWindow keep this listener registered only
        // while attached.
        AppEventManager.getInstance().register(this)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        AppEventManager.getInstance().unregister(this)
        super.onDetachedFromWindow()
    }

    override fun onSymbolTypesLoaded(symbolTypes: ArrayList<SymbolTypeBean>, showOnLoad: Boolean) {
        val listsList = arrayListOf<SymbolBean>()
        // Flattens the children of every category in order into one list.
        for (lists in symbolTypes) {
            for (symbolBean in lists._child) {
                listsList.add(symbolBean)
            }
        }
        // Only a list of 1 to 19 symbols is padded up to 20, so 7 symbols gain 13 blank ones; an
        // empty list gets no category pages, and a list of 20 or more keeps a short last page.
        if (listsList.size in 1..19) {
            for (i in 1..20 - listsList.size) {
                listsList.add(SymbolBean())
            }
        }
        // viewList is replaced before the notify, so the adapter's stored count is the new page
        // count.
        viewList = buildPages(listsList)
        pagerAdapter.notifyDataSetChanged()
        // Page 1 is the first category page; with only page 0 the pager stays on 0.
        if (viewList.size > 1) {
            findViewById<ContentViewPager>(R.id.viewpager).setCurrentItem(1)
        } else {
            findViewById<ContentViewPager>(R.id.viewpager).setCurrentItem(0)
        }
        if (showOnLoad) {
            // Calls the base show directly, skipping this class's check on the page count.
            super.show()
        }
    }

    /**
     * 根据符号类别，构建分页效果
     *
     * @param symbolList
     */
    fun buildPages(symbolList: ArrayList<SymbolBean>): ArrayList<View> {
        val viewList = ArrayList<View>()
        viewList.add(createSymbolPage())
        // Rounds up, so 45 symbols give 3 pages holding indices 0 to 19, 20 to 39 and 40 to 44.
        val pageCount = symbolList.size / 20 + if (symbolList.size % 20 > 0) 1 else 0
        for (count in 0 until pageCount) {
            val view = View.inflate(context, R.layout.layout_symbol_page_item, null)
            val recyclerView = view as RecyclerView
            val layoutManager = GridLayoutManager(context, 5).apply {
                orientation = RecyclerView.VERTICAL
            }
            // Each page has its own adapter, and its click handler refreshes page 0 through
            // loadSymbols.
            val symbolAdapter = SymbolAdapter(context)
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = symbolAdapter
            symbolAdapter.setOnItemClickListener(SymbolClickAction(symbolAdapter, this, symbolList))
            val pageList = ArrayList<SymbolBean>()
            // Stops the last slice at the list end.
            val lastIndex = if ((count + 1) * 20 > symbolList.size) symbolList.size else (count + 1) * 20
            for (index in count * 20 until lastIndex) {
                pageList.add(symbolList[index])
            }
            symbolAdapter.setData(pageList)
            viewList.add(view)
        }
        // The navigation count includes page 0.
        findViewById<ViewPagerNavigation>(R.id.viewPagerNavigation).count = viewList.size
        return viewList
    }

    override fun onError(code: String, message: String) {
        // The qualified super call uses SymbolTypeListener's implementation of onError.
        super<SymbolTypeListener>.onError(code, message)
    }

    override fun reset() {
        // With no pages left, the notify stores a count of 0; the reload then rebuilds the pages
        // without showing.
        viewList.clear()
        pagerAdapter.notifyDataSetChanged()
        presenter.loadSymbolTypes(false)
    }

    fun showAlert(type: AlertType) {
        findViewById<AlertLayout>(R.id.alertLayout).apply {
            // While this alert shows, background taps do not dismiss the panel.
            showAlert(type)
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Cleared after the base dismiss, so the next caller must set a new listener.
        onSelectedListener = null
    }

}

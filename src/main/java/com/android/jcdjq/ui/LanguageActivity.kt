/*
 * Shows a list of selectable languages and switches the app's language when one is tapped. The
 * presenter fills the adapter through showLanguageTypes, and onStart asks for the list only while
 * the adapter is still empty. Tapping a language other than the current one stores its code in
 * PrefsUtil, AppEventManager and the "lang" network header, then asks the presenter for that
 * language's text. showLanguageText caches the result in a SharedPreferences file named after the
 * code, hands it to AppEventManager and calls reload last.
 */
package com.android.jcdjq.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.jcdjq.R
import com.android.jcdjq.presenter.LanguagePresenter
import unnamed.LanguageTypeAdapter
import unnamed.LanguageView
import unnamed.TitleBarOptions
import unnamed.AppEventManager
import unnamed.JsonParser
import unnamed.NetworkManager
import unnamed.PrefsUtil
import com.pelvalor.languagelibrary.LanguageResult
import com.pelvalor.languagelibrary.LanguageTypeBean
import com.obvavo.watermelon.base.ui.BaseMvpQuickActivity

class LanguageActivity : BaseMvpQuickActivity<LanguageView, LanguagePresenter>(), LanguageView {
    
    /**
     * Built with the activity, so loaded rows survive later onStart calls and the guard below can
     * see them.
     */
    private val adapter = LanguageTypeAdapter(this)
    
    override fun onStart() {
        super.onStart()
        // Once a non-empty list is loaded, returning to the screen does not fetch it again. An
        // empty reply leaves the count at zero, so the next onStart asks again.
        if(adapter.itemCount <= 0){
            presenter.loadLanguageTypes()
        }
    }
    @SuppressLint("SetTextI18n", "WrongConstant")
    override fun initViews() {
        initPresenter()
        setTitleBar { ToolbarStyle.applyToolbarStyle(this) }.setOnBackListener { onBackPressed() }
        val linearLayoutManager =LinearLayoutManager(this)
        val listDividerDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        findViewById<RecyclerView>(R.id.rvLanguageType).addItemDecoration(listDividerDecoration)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rvLanguageType).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rvLanguageType).adapter = adapter
        adapter.setOnItemClickListener { pos ->
            if (AppEventManager.getInstance().language != adapter.getItem(pos).code) {
                PrefsUtil.putString("language", adapter.getItem(pos).code)
                // This must be set before loadLanguageText, because showLanguageText reads this
                // value to name its cache file.
                AppEventManager.getInstance().language = adapter.getItem(pos).code
                NetworkManager.putHeader("lang", adapter.getItem(pos).code)
                presenter.loadLanguageText()
                // Redraws every row once the current language has changed.
                adapter.notifyDataSetChanged()
            }
        }
    }

    object ToolbarStyle {
        fun applyToolbarStyle(options: TitleBarOptions) {
            options.showBack = true
            options.title = "app00210"
            options.backgroundColor = Color.parseColor("#051c45")
            options.textColor = Color.WHITE
            options.backIcon = R.drawable.arrowback
        }
    }

    override fun configureFlags() {
        super.configureFlags()
        setFullScreen(false)
        setStatusBarTransparent(true)
    }
    
    override fun getAppCompatActivity(): LanguageActivity {
        return this
    }
    
    override fun getLayoutId(): Int {
        return R.layout.activity_language
    }
    
    override fun createPresenter(): LanguagePresenter {
        return LanguagePresenter()
    }

    override fun showLanguageTypes(languageTypes: ArrayList<LanguageTypeBean>) {
        adapter.setData(languageTypes)
    }

    override fun showLanguageText(result: LanguageResult?) {
        result?.let {
            // The file is named after the language code, so each language keeps its own copy. For
            // example, code "en" writes keys "content" and "code" into a file named "en".
            val sp = getSharedPreferences(AppEventManager.getInstance().language,
                Context.MODE_PRIVATE)
            val edit = sp.edit()
            edit.putString("content", JsonParser.toJson(result))
            edit.putString("code", AppEventManager.getInstance().language)
            edit.apply()
        }
        // This runs even when result is null, so a missing result clears the current text.
        AppEventManager.getInstance().languageResult = result
        AppEventManager.getInstance().reload()
    }
}

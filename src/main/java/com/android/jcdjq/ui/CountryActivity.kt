/*
 * Lets the user pick a country and hands the choice back to the caller. On every onStart the
 * presenter loads the countries and passes them to showCountries. buildIndex then sorts them by
 * name, puts copies of hot countries at the top under "#", and records where each first letter
 * starts. It feeds those letters to the side bar. Touching a letter shows a tip and scrolls the
 * list to that letter's first row. Tapping a row returns its code and name with RESULT_OK and
 * closes the screen.
 */
package com.android.jcdjq.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.jcdjq.R
import com.android.jcdjq.bean.CountryBean
import com.android.jcdjq.presenter.CountryPresenter
import com.android.jcdjq.widget.side.QuickSideBarTipsView
import com.android.jcdjq.widget.side.QuickSideBarView
import com.obvavo.watermelon.base.ui.BaseMvpQuickActivity
import java.text.Collator
import java.util.Collections
import java.util.Locale
import unnamed.CountryAdapter
import unnamed.CountryView
import unnamed.QuickSideBarTouchListener

class CountryActivity : BaseMvpQuickActivity<CountryView, CountryPresenter>(), CountryView, QuickSideBarTouchListener {
    private var countries = ArrayList<CountryBean>()
    private var adapter: CountryAdapter = CountryAdapter(this)
    /**
     * Side bar letters, in the order they first appear in the sorted list.
     */
    private var letters = ArrayList<String>()
    /**
     * Maps each first letter to the position of the first row that carries it.
     */
    private var letterIndex = HashMap<String, Int>()

    override fun getLayoutId(): Int = R.layout.activity_country

    override fun createPresenter(): CountryPresenter {
        return CountryPresenter()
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
            title = "app00295"
            backgroundColor = Color.parseColor("#051c45")
            titleColorRes = R.color.color_f8f6fa
            backIcon = R.drawable.back_left
        }.setOnBackListener { onBackPressed() }

        findViewById<RecyclerView>(R.id.rvCountryList)!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvCountryList)!!.adapter = adapter

        findViewById<QuickSideBarView>(R.id.sideBar).setOnQuickSideBarTouchListener(this)

        adapter.setOnItemClickListener {
            val intent = Intent()
            // The caller reads the result under these two keys.
            intent.putExtra("RESULT_COUNTRY_CODE", adapter.getItem(it).country_code)
            intent.putExtra("RESULT_COUNTRY_NAME", adapter.getItem(it).name)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every onStart, not just once, so returning to the screen loads the
        // countries again.
        presenter.loadCountries()
    }

    override fun showCountries(beans: ArrayList<CountryBean>) {
        // This keeps the passed list itself, and buildIndex then sorts it and inserts rows into it
        // in place.
        countries = beans
        buildIndex()
    }

    override fun getAppCompatActivity(): CountryActivity {
        return this
    }

    override fun onLetterChanged(letter: String?, position: Int, y: Float) {
        findViewById<QuickSideBarTipsView>(R.id.sbTip).showTip(letter, position, y)
        // A letter with no rows, or a null letter, only shows the tip and does not scroll.
        if (letterIndex.containsKey(letter)) {
            findViewById<RecyclerView>(R.id.rvCountryList).scrollToPosition(letterIndex[letter]!!)
        }
    }

    override fun setTipVisible(visible: Boolean) {
        // INVISIBLE hides the tip but keeps its place in the layout.
        findViewById<QuickSideBarTipsView>(R.id.sbTip).visibility = if (visible)
            View.VISIBLE
        else
            View.INVISIBLE
    }

    // Copies hot countries to the top of the list under the "#" index
    private fun addHotCountries() {
        val list = ArrayList<CountryBean>()
        countries.forEach {
            if (it.is_hot != 0) {
                // A hot country with no letter also gets "#" on the original row, which stays in
                // the alphabetical part of the list.
                if (it.first_charter.isEmpty()) {
                    it.first_charter = "#"
                }
                // The copy is changed instead of the original, so a hot country shows twice: once
                // under "#" and once under its own letter.
                val bean = it.copy()
                bean.first_charter = "#"
                list.add(bean)
            }
        }
        // Hot countries are ordered by their sort value, not by name.
        list.sortWith(SortComparator.instance)
        // Inserting at 0 puts the whole "#" block first, so "#" always maps to position 0 when any
        // hot country exists.
        countries.addAll(0, list)
    }

    private fun buildIndex() {
        // With no countries, the adapter and side bar are left unchanged.
        if (countries.isEmpty()) {
            return
        }
        val collator = Collator.getInstance(Locale.CHINA)
        // The name sort must happen before the hot rows are added, or they would be mixed into the
        // alphabetical order.
        Collections.sort(countries, NameComparator(collator))
        addHotCountries()
        countries.forEachIndexed { index, countryBean ->
            if (countryBean.first_charter.isEmpty()) {
                countryBean.first_charter = "#"
            }
            // Only the first row of each letter is recorded. For example, rows "#","#","A","A","B"
            // give # to 0, A to 2, B to 4, and letters [#, A, B].
            if (!letterIndex.containsKey(countryBean.first_charter)) {
                letterIndex[countryBean.first_charter] = index
                letters.add(countryBean.first_charter)
            }
        }

        // The adapter gets the same list object that buildIndex has just sorted and extended.
        adapter.setData(countries)
        findViewById<QuickSideBarView>(R.id.sideBar).setLetters(letters)
    }
}

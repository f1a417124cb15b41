/*
 * Fetches the country list from the server and hands it to the view as CountryBean items; a
 * failure goes to the view's onError.
 */
package com.android.jcdjq.presenter

import com.android.jcdjq.bean.CountryBean
import com.obvavo.watermelon.base.presenter.BasePresenter
import unnamed.CountryView

class CountryPresenter : BasePresenter<CountryView>() {

    fun loadCountries() = fetch(COUNTRIES, ViewAnswer({ view }) { view?.showCountries(it.toBeans<CountryBean>()) })

    companion object {
        const val COUNTRIES = "app/v1.1/country/lists"
    }
}

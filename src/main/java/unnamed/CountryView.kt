/*
 * A view contract that is handed a list of country beans to show.
 */
package unnamed

import com.android.jcdjq.bean.CountryBean

interface CountryView : ErrorCallback {
    fun showCountries(beans: ArrayList<CountryBean>)
}

/*
 * Receives loaded symbol types; error reporting comes from ErrorCallback.
 */
package unnamed

import com.android.jcdjq.bean.SymbolTypeBean

interface SymbolTypeListener : ErrorCallback {
    fun onSymbolTypesLoaded(symbolTypes: ArrayList<SymbolTypeBean>, showOnLoad: Boolean)
}

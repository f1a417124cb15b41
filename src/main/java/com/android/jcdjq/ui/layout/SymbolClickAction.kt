/*
 * Handles clicks on one category page of SymbolLayout by reading the clicked symbol from that
 * page's adapter.
 */
package com.android.jcdjq.ui.layout

import com.android.jcdjq.bean.SymbolBean
import com.android.jcdjq.db.SymbolTableUtil
import unnamed.SymbolAdapter

class SymbolClickAction(private val adapter: SymbolAdapter, private val layout: SymbolLayout, list: ArrayList<SymbolBean>) : (Int) -> Unit {
    override fun invoke(position: Int) {
        onSymbolSelected(position)
    }

    /**
     * Names that are empty are ignored; otherwise the symbol is saved, reported and the first page
     * reloaded.
     */
    fun onSymbolSelected(position: Int) {
        if (adapter.getItem(position).name.isNotEmpty()) {
            SymbolTableUtil.saveSymbol(adapter.getItem(position))
            layout.onSelectedListener?.invoke(adapter.getItem(position))
            layout.loadSymbols()
        }
    }

}

/*
 * Shared no-op callback for any place that needs a () -> Unit.
 */
package com.android.jcdjq.ui.layout

object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}

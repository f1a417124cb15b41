/*
 * Receives the loaded input-word beans and whether to show them once they are loaded.
 */
package unnamed

import com.android.jcdjq.bean.InputWordBean

interface InputWordView : ErrorCallback {
    fun onInputWordsLoaded(beans: ArrayList<InputWordBean>, showAfterLoad: Boolean)
}

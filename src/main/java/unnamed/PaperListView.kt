/*
 * View callback that receives a list of PaperBean and a clear flag, plus ErrorCallback's members.
 */
package unnamed

import com.android.jcdjq.bean.PaperBean

interface PaperListView : ErrorCallback {
    fun showPapers(papers:ArrayList<PaperBean>,clear:Boolean)
}

package unnamed

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * A fragment without a view, added to an activity to start activities for a result and to ask for
 * permissions, handing each answer to the callback of its own request.
 */
class RequestFragment : Fragment() {
    private val results = HashMap<Int, (Int, Intent?) -> Unit>()
    private val permissions = HashMap<Int, (Array<String>, IntArray) -> Unit>()
    private var nextCode = 1

    fun startForResult(intent: Intent, callback: (Int, Intent?) -> Unit) {
        val code = nextCode++
        results[code] = callback
        startActivityForResult(intent, code)
    }

    fun requestPermissions(names: Array<String>, callback: (Array<String>, IntArray) -> Unit) {
        val code = nextCode++
        permissions[code] = callback
        requestPermissions(names, code)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        results.remove(requestCode)?.invoke(resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, names: Array<String>, grantResults: IntArray) {
        permissions.remove(requestCode)?.invoke(names, grantResults)
    }

    companion object {
        private const val TAG = "unnamed.RequestFragment"

        /** The activity's request fragment, added the first time it is needed. */
        fun of(activity: FragmentActivity): RequestFragment {
            val manager = activity.supportFragmentManager
            (manager.findFragmentByTag(TAG) as? RequestFragment)?.let { return it }
            return RequestFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
        }
    }
}

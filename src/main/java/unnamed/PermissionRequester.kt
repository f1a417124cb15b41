/*
 * Checks which permissions are not yet held, asks the system only for those through a helper
 * fragment, and folds the answer for each permission into one result.
 */
package unnamed

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/**
 * Asks for permissions and answers with one [PermissionResult]: granted when every permission is
 * held, else whether the app may still explain and ask again.
 */
class PermissionRequester private constructor(private val activity: FragmentActivity) {

    fun request(permission: String, callback: (PermissionResult) -> Unit) = request(arrayOf(permission), callback)

    fun request(permissions: Array<String>, callback: (PermissionResult) -> Unit) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        // When nothing is missing, the callback runs at once as granted, with no dialog.
        if (missing.isEmpty()) {
            callback(PermissionResult(true, false))
            return
        }
        // If the grant array is shorter than the names, an unmatched permission counts as denied.
        // Rationale is read after the answer is given.
        RequestFragment.of(activity).requestPermissions(missing.toTypedArray()) { names, grants ->
            val answers = names.mapIndexed { i, name ->
                PermissionModule(name, grants.getOrNull(i) == PackageManager.PERMISSION_GRANTED,
                        activity.shouldShowRequestPermissionRationale(name))
            }
            // An empty answer counts as not granted. Rationale is true if any denied permission
            // may still be explained.
            callback(PermissionResult(answers.isNotEmpty() && answers.all { it.granted },
                    answers.any { !it.granted && it.shouldShowRequestPermissionRationale }))
        }
    }

    companion object {
        fun with(activity: FragmentActivity) = PermissionRequester(activity)
    }
}

package unnamed

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Builds an intent for an activity to start and hands back what the started activity returns.
 */
class IntentBuilder(private val activity: AppCompatActivity) {
    private val intent = Intent()

    fun setAction(action: String) = apply { intent.action = action }

    fun setClass(cls: Class<*>) = apply { intent.setClass(activity, cls) }

    fun putExtra(key: String, value: Int) = apply { intent.putExtra(key, value) }

    fun build() = Launcher()

    inner class Launcher {
        /** Starts the activity; [callback] gets its result data whatever the result code. */
        fun start(callback: (Intent?) -> Unit) {
            RequestFragment.of(activity).startForResult(intent) { _, data -> callback(data) }
        }

        /** Starts the activity; [callback] runs only when it returns RESULT_OK with data. */
        fun startForResult(callback: (Intent) -> Unit) {
            RequestFragment.of(activity).startForResult(intent) { code, data ->
                if (code == Activity.RESULT_OK && data != null) callback(data)
            }
        }
    }
}

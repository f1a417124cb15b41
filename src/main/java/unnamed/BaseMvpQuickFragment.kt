/*
 * Inflates the layout a subclass names and passes the view-created callback on to a one-argument
 * hook, so subclasses can set up their views without overriding the framework signature.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/** A fragment that shows [getLayoutId] and sets itself up in [onViewCreated] once its view exists. */
abstract class BaseMvpQuickFragment : Fragment() {
    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(view)
    }

    open fun onViewCreated(view: View) {}

    /**
     * Throws if the fragment is not attached or if its activity is not an AppCompatActivity.
     */
    open fun getAppCompatActivity(): AppCompatActivity = requireActivity() as AppCompatActivity
}

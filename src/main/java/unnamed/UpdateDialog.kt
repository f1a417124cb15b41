package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.jcdjq.version.ApkDownload
import com.project.watermelon.kotlin.R
import java.io.File

/**
 * Offers a new version of the app or of the printer's firmware: its version, its description, a
 * cancel button unless the update is forced, and an upgrade button that downloads the file and
 * shows its progress. The app's package is downloaded by [ApkDownload], which installs it; a
 * firmware file is saved in the app's files and its local path handed to [call].
 */
class UpdateDialog(
    private val url: String,
    private val version: String,
    private val description: String,
    private val activity: AppCompatActivity,
    private val isForce: Boolean = false,
    private val isAppUpdate: Boolean = true
) {
    /** Gets the local path of a downloaded firmware file. */
    var call: ((String) -> Unit)? = null

    fun setOnDownloadListener(listener: (String) -> Unit) {
        call = listener
    }

    private val dialog = CustomDialogBuilder(activity)
        .setLayout(R.layout.dialog_update)
        .setCancelable(!isForce)
        .setCanceledOnTouchOutside(false)
        .setWidthRatio(0.8f)
        .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        .build()

    private val cancel: TextView get() = dialog.findViewById(R.id.tv_cancel)
    private val upgrade: TextView get() = dialog.findViewById(R.id.tv_upgrade)

    fun show() {
        dialog.findViewById<TextView>(R.id.tv_version).text = "V$version"
        dialog.findViewById<TextView>(R.id.tv_msg).text = description
        cancel.visibility = if (isForce) View.GONE else View.VISIBLE
        cancel.setOnClickListener { dialog.dismiss() }
        upgrade.setOnClickListener {
            // one download at a time: the buttons go while it runs
            upgrade.isEnabled = false
            cancel.visibility = View.GONE
            if (isAppUpdate) downloadApp() else downloadFirmware()
        }
        dialog.show()
    }

    private fun showProgress(percent: Int) {
        dialog.findViewById<ProgressBar>(R.id.pb_progress).apply {
            visibility = View.VISIBLE
            progress = percent
        }
        dialog.findViewById<TextView>(R.id.tv_progress).text = "$percent%"
    }

    private fun downloadApp() {
        ApkDownload(activity, url, version, description) { percent ->
            showProgress(percent)
            // a forced update keeps the app behind the dialog until the new one is installed
            if (percent >= 100 && !isForce) dialog.dismiss()
        }.startDownload()
    }

    private fun downloadFirmware() {
        val path = File(activity.filesDir, url.substringAfterLast('/')).absolutePath
        NetworkManager.createDownloadHelper().setUrl(url).setLocalPath(path).build().request(object : DownloadCallback {
            override fun onStart() = showProgress(0)

            override fun onProgress(readLength: Float) = showProgress(readLength.toInt())

            override fun onFailure() {
                dialog.dismiss()
                ToastUtils.show("update_download_failed")
            }

            override fun onSuccess() {
                dialog.dismiss()
                call?.invoke(path)
            }
        })
    }
}

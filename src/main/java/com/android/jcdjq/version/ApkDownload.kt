/*
 * Downloads an APK through the system DownloadManager, reports progress percentages to a callback,
 * and opens the package installer once the file is complete. Construction registers a receiver for
 * download-complete broadcasts. startDownload removes any download whose id is still stored under
 * prefKey, enqueues a new one, stores its id and watches the downloads provider for changes. Each
 * change, and the matching completion broadcast, calls queryDownloadStatus, which pushes a
 * percentage to downloadListener. On a successful completion the stored id is reset to 0, both
 * listeners are unregistered and installApk is called on the downloaded file.
 */
package com.android.jcdjq.version

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import unnamed.PrefsUtil
import unnamed.UnitUtil
import java.io.File

/**
 * downloadListener receives the progress as a whole percentage each time the download row is
 * queried.
 */
class ApkDownload(val context: Context, private val url: String, private val notificationTitle: String, private val notificationDescription: String, val downloadListener: (Int) -> Unit) {
    /**
     * Preference key holding the id of the tracked download, with 0 meaning none; it lives in
     * preferences, so a later instance can still remove a leftover download.
     */
    private val prefKey = "apkDownloadIdJC_jccloudprinter"
    private val downloadsUri : Uri = Uri.parse("content://downloads/my_downloads")
    private val downloadManager: DownloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    private val fileName: String
    private val completeReceiver: CompleteReceiver
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so onChange
     * callbacks run there, and the object must be built on a thread that has a Looper.
     */
    private val downloadChangeObserver = DownloadObserver(Handler())

    init {
        // Takes the text after the last separator as the saved file name, e.g. "a/b/app.apk" gives
        // "app.apk"; with no separator, lastIndexOf returns -1 and the whole url is used.
        fileName = url.substring(url.lastIndexOf(File.separator) + 1)
        completeReceiver = CompleteReceiver()
        // Registered as soon as the object exists; it is unregistered in CompleteReceiver after a
        // successful download.
        context.registerReceiver(completeReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    /**
     * Must run after construction so the receiver is already listening; it replaces any earlier
     * tracked download rather than running two at once.
     */
    @SuppressLint("NewApi")
    fun startDownload() {
        val preDownloadId = PrefsUtil.get(prefKey, 0L)
        if (preDownloadId != 0L) {
            // Cancels the earlier download and clears its id so only one download is tracked at a
            // time.
            downloadManager.remove(preDownloadId)
            PrefsUtil.put(prefKey, 0L)
        }
        val request = DownloadManager.Request(Uri.parse(url))
        request.setTitle(notificationTitle)
        request.setDescription(notificationDescription)
        val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetInfo = connManager.activeNetworkInfo
        // Keep the download on the type of network that is currently connected
        if (activeNetInfo != null && activeNetInfo.isConnected) {
            // With no connected network nothing is set here, so DownloadManager's own default
            // network rules apply.
            if (activeNetInfo.type == ConnectivityManager.TYPE_WIFI) {
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI)
            } else {
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE)
            }
        }
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setVisibleInDownloadsUi(false)
        // Creates the public download directory when it is missing, before it is named as the
        // destination.
        val folder = Environment.getExternalStoragePublicDirectory(UnitUtil.downloadDirectory())
        if (folder.exists()) {
            if (!folder.isDirectory) {
                folder.mkdirs()
            }
        } else {
            folder.mkdirs()
        }
        request.setDestinationInExternalPublicDir(UnitUtil.downloadDirectory(), fileName)
        // The MIME type comes from the URL's extension through MimeTypeMap, e.g. an "apk"
        // extension.
        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)))
        val downloadId = downloadManager.enqueue(request)
        // Stored so that DownloadObserver and CompleteReceiver can pick out this download's rows
        // and broadcasts.
        PrefsUtil.put(prefKey, downloadId)
        // Unregistering first keeps repeated startDownload calls from registering the same
        // observer twice.
        context.contentResolver.unregisterContentObserver(downloadChangeObserver)
        // notifyForDescendants is true, so changes to individual download rows under this URI also
        // reach onChange.
        context.contentResolver.registerContentObserver(downloadsUri, true, downloadChangeObserver)
    }

    /**
     * Returns false without launching anything when the file is empty, missing or not a regular
     * file; otherwise starts the installer and returns true.
     */
    fun installApk(apkFilePath: String) : Boolean{
        val intent = Intent(Intent.ACTION_VIEW)
        val apkFile = File(apkFilePath)
        if(apkFile.length()<=0 || !apkFile.exists() || !apkFile.isFile){
            return false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val contentUri = FileProvider.getUriForFile(context, "com.android.jcdjq.fileProvider", apkFile)
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        return true
    }

    private inner class DownloadObserver(handler: Handler) : ContentObserver(handler) {
        /**
         * Any change under the downloads URI triggers a fresh query for whichever id is stored at
         * that moment.
         */
        override fun onChange(selfChange: Boolean) {
            val preDownloadId = PrefsUtil.get(prefKey, 0L)
            queryDownloadStatus(preDownloadId)
        }
    }

    /**
     * Returns the DownloadManager status for the id, or -1 when the query finds no row (for
     * example after removal).
     */
    @SuppressLint("SetTextI18n")
    private fun queryDownloadStatus(downloadId: Long) : Int{
        var status = -1
        val query = DownloadManager.Query()
        query.setFilterById(downloadId)
        val cursor = downloadManager.query(query)
        if (cursor != null && cursor.moveToFirst()) {
            status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            val fileSizeIdx = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
            val bytesDLIdx = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
            val fileSize = cursor.getInt(fileSizeIdx)
            val bytesDL = cursor.getInt(bytesDLIdx)
            // Percentage is downloaded bytes over total bytes: 2,500,000 of 10,000,000 gives 0.25
            // × 100 = 25.
            downloadListener(((bytesDL.toDouble() / fileSize) * 100).toInt())
            if(status == DownloadManager.STATUS_FAILED){
                // A failed download is removed from DownloadManager; the stored id is left as it
                // was.
                downloadManager.remove(downloadId)
            }
        }
        // The cursor is closed whether or not a row was found.
        cursor?.close()
        return status
    }

    private inner class CompleteReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // Completion broadcasts arrive for every download, so only the one matching the stored
            // id is handled.
            val completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L)
            val preDownloadId = PrefsUtil.get(prefKey, 0L)
            if (completeDownloadId == preDownloadId) {
                val downloadStatus = queryDownloadStatus(preDownloadId)
                if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                    PrefsUtil.put(prefKey, 0L)
                    context.unregisterReceiver(completeReceiver)
                    context.contentResolver.unregisterContentObserver(downloadChangeObserver)
                    // Rebuilds the path from the external storage root, the download directory and
                    // fileName, the same place given to setDestinationInExternalPublicDir.
                    val apkFilePath = Environment.getExternalStorageDirectory().absolutePath + File.separator + UnitUtil.downloadDirectory() + File.separator + fileName
                    installApk(apkFilePath)
                }
            }
        }
    }
}

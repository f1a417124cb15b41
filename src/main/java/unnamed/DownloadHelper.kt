/*
 * Downloads one URL to one local file and maps the progress stream onto four callbacks: start on
 * subscribe, progress for each emitted percent, then failure or success.
 */
package unnamed

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Downloads url to localPath with NetworkManager's common query and headers, reporting to a
 * DownloadCallback on the main thread.
 */
class DownloadHelper {
    private var url = ""
    private var localPath = ""

    fun setUrl(url: String) = apply { this.url = url }

    fun setLocalPath(localPath: String) = apply { this.localPath = localPath }

    /**
     * Returns the same object, so setters called after build still change the request.
     */
    fun build() = this

    fun request(callback: DownloadCallback) {
        NetworkManager.downloadFile(url, localPath, NetworkManager.params, NetworkManager.headers)
            .compose(ObservableUtils.ioTransformer())
            .subscribe(object : Observer<Float> {
                override fun onSubscribe(d: Disposable) = callback.onStart()
                override fun onNext(percent: Float) = callback.onProgress(percent)
                // The error itself is dropped; the callback learns only that the download failed.
                override fun onError(e: Throwable) = callback.onFailure()
                override fun onComplete() = callback.onSuccess()
            })
    }
}

interface DownloadCallback {
    fun onStart()
    fun onProgress(readLength: Float)
    fun onFailure()
    fun onSuccess()
}

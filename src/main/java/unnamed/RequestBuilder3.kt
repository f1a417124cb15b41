package unnamed

import android.app.Dialog
import java.io.File

class RequestBuilder3 {
    /**
     * Copies the shared defaults when built, so edits here stay local and later changes to
     * NetworkManager are not seen.
     */
    val headers = hashMapOf<String, String>().apply { putAll(NetworkManager.headers) }
    val params = hashMapOf<String, Any>().apply { putAll(NetworkManager.params) }
    var dialog: Dialog? = null
    var url = ""
    var transform: (String) -> String = NetworkManager.responseTransformer

    fun setUrl(url: String): RequestBuilder3 {
        this.url = url
        return this
    }

    fun addParam(key: String, value: String): RequestBuilder3 {
        params.put(key, value)
        return this
    }

    fun addFile(key: String, value: File): RequestBuilder3 {
        params.put(key, value)
        return this
    }

    fun build(): RequestCall {
        return RequestCall(this)
    }
}

/*
 * Gathers URL, headers and params for a MultipartRequest, starting from copies of NetworkManager's
 * defaults so that per-request additions leave those shared maps untouched; each setter returns
 * the builder.
 */
package unnamed

import android.app.Dialog
import java.io.File

class MultipartRequestBuilder {
    val headers = hashMapOf<String, String>().apply { putAll(NetworkManager.headers) }
    val params = hashMapOf<String, Any>().apply { putAll(NetworkManager.params) }
    var dialog: Dialog? = null
    var url = ""
    var responseTransformer: (String) -> String = NetworkManager.responseTransformer

    fun setUrl(url: String): MultipartRequestBuilder {
        this.url = url
        return this
    }

    fun addParam(key: String, value: String): MultipartRequestBuilder {
        params.put(key, value)
        return this
    }

    /**
     * Files go into the same params map as strings, so reusing a key replaces the earlier value.
     */
    fun addFile(key: String, value: File): MultipartRequestBuilder {
        params.put(key, value)
        return this
    }

    fun build(): MultipartRequest {
        return MultipartRequest(this)
    }
}

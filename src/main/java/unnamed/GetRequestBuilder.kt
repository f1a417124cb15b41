/*
 * Collects a URL, an optional dialog, headers and a response transformer seeded from
 * NetworkManager defaults, then hands itself to GetRequest; setters return the builder for
 * chaining.
 */
package unnamed

import android.app.Dialog

class GetRequestBuilder {

    var url = ""
        private set
    var dialog: Dialog? = null

    val headers = hashMapOf<String, String>().apply {
        putAll(NetworkManager.headers)
    }
    /**
     * putHeader never writes here, so this keeps the default headers as copied at construction.
     */
    val commonHeaders = hashMapOf<String, String>().apply {
        putAll(NetworkManager.headers)
    }

    var responseTransformer = NetworkManager.responseTransformer

    fun setUrl(url: String): GetRequestBuilder {
        this.url = url
        return this
    }

    fun putHeader(key: String, value: String): GetRequestBuilder {
        this.headers[key] = value
        return this
    }

    fun build(): GetRequest {
        return GetRequest(this)
    }
}

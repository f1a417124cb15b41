package unnamed

import android.app.Dialog

class RequestBuilder {

    var url = ""
        private set
    var dialog: Dialog? = null

    /**
     * These maps are copied once at construction. putHeader changes only this builder's copy.
     */
    val headers = hashMapOf<String, String>().apply {
        putAll(NetworkManager.headers)
    }
    val commonHeaders = hashMapOf<String, String>().apply {
        putAll(NetworkManager.headers)
    }

    /**
     * Taken from NetworkManager when the builder is created.
     */
    var urlTransform = NetworkManager.responseTransformer

    fun setUrl(url: String): RequestBuilder {
        this.url = url
        return this
    }

    fun putHeader(key: String, value: String): RequestBuilder {
        this.headers[key] = value
        return this
    }

    fun build(): Request {
        return Request(this)
    }
}

/*
 * Collects a POST request's url, headers and params. Each builder starts with its own copies of
 * NetworkManager's headers and params, so addHeader changes only this builder. build passes the
 * builder itself to PostRequest.
 */
package unnamed

import android.app.Dialog

class PostRequestBuilder {

    @JvmField
    var url: String = ""

    var headers = HashMap<String, String>()

    var params = HashMap<String, String>()

    var dialog: Dialog? = null

    var responseTransformer = NetworkManager.responseTransformer

    init {
        headers.putAll(NetworkManager.headers)
        params.putAll(NetworkManager.params)
    }

    fun setUrl(url: String): PostRequestBuilder {
        this.url = url
        return this
    }

    fun addHeader(key: String, value: String): PostRequestBuilder {
        headers[key] = value
        return this
    }

    fun build(): PostRequest {
        return PostRequest(this)
    }
}

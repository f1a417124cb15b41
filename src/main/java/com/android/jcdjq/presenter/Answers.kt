package com.android.jcdjq.presenter

import com.alibaba.fastjson.JSON
import unnamed.ApiObserver
import unnamed.ErrorCallback
import unnamed.NetworkManager

/**
 * The presenters' answer to a request: the envelope's data goes to [onData]; a failure goes to
 * [failed], then to the view that [view] gives (none for a quiet request). Not to be subclassed:
 * ApiObserver reads its data type from its direct subclass.
 */
internal class ViewAnswer(
    private val view: () -> ErrorCallback?,
    private val failed: () -> Unit = {},
    private val onData: (String) -> Unit
) : ApiObserver<String>() {
    override fun onData(data: String) = onData.invoke(data)

    override fun onFailure(code: String, msg: String) {
        failed()
        view()?.onError(code, msg)
    }
}

/** A GET of a server path (relative to NetworkManager.baseUrl) with the common headers. */
internal fun fetch(url: String, answer: ApiObserver<String>) =
    NetworkManager.createGetHelper().setUrl(url).build().enqueue(answer)

/** A form POST of a server path with the common headers. */
internal fun send(url: String, params: Map<String, String>, answer: ApiObserver<String>) =
    NetworkManager.createPostHelper().setUrl(url).apply { this.params.putAll(params) }.build().execute(answer)

internal inline fun <reified T> String.toBeans(): ArrayList<T> = ArrayList(JSON.parseArray(this, T::class.java) ?: emptyList())

internal inline fun <reified T> String.toBean(): T = JSON.parseObject(this, T::class.java)

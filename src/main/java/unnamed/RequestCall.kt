package unnamed

/**
 * A multipart POST made from a RequestBuilder3: its String params as fields, its Files as file parts.
 */
class RequestCall(private val builder: RequestBuilder3) {
    fun <T> execute(observer: ApiObserver<T>) {
        NetworkManager.postMultipart(builder.url, builder.params, builder.headers, builder.transform)
            .compose(ObservableUtils.ioTransformer())
            .subscribe(observer)
    }
}

package unnamed

/**
 * A multipart POST made from a MultipartRequestBuilder: its String params as fields, its Files as file parts.
 */
class MultipartRequest(private val builder: MultipartRequestBuilder) {
    fun <T> execute(observer: ApiObserver<T>) {
        NetworkManager.postMultipart(builder.url, builder.params, builder.headers, builder.responseTransformer)
            .compose(ObservableUtils.ioTransformer())
            .subscribe(observer)
    }
}

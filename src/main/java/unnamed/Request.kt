package unnamed

/**
 * A GET made from a RequestBuilder: its headers, NetworkManager's common query.
 */
class Request(private val builder: RequestBuilder) {
    fun <T> enqueue(observer: ApiObserver<T>) {
        NetworkManager.get(builder.url, NetworkManager.params, builder.headers, builder.urlTransform)
            .compose(ObservableUtils.ioTransformer())
            .subscribe(observer)
    }
}

package unnamed

/**
 * A GET made from a GetRequestBuilder: its headers, NetworkManager's common query.
 */
class GetRequest(private val builder: GetRequestBuilder) {
    fun <T> enqueue(observer: ApiObserver<T>) {
        NetworkManager.get(builder.url, NetworkManager.params, builder.headers, builder.responseTransformer)
            .compose(ObservableUtils.ioTransformer())
            .subscribe(observer)
    }
}

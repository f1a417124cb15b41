/*
 * Copies the url, headers, params and response transform from a PostRequestBuilder when built,
 * then sends them as a POST through NetworkManager.
 */
package unnamed

class PostRequest(postBuilder: PostRequestBuilder) {

    private val headers: HashMap<String, String>
    private var url: String
    private var resultTransform: (String) -> String
    private var params: HashMap<String, String>

    init {
        headers = postBuilder.headers
        url = postBuilder.url
        resultTransform = postBuilder.responseTransformer
        params = postBuilder.params
    }

    fun observe() = NetworkManager.post(url, params, headers, resultTransform)

    /**
     * Applies ObservableUtils.ioTransformer before subscribing the listener; observe returns the
     * stream without subscribing.
     */
    fun <T> execute(listener: ApiObserver<T>) {
        observe()
           .compose(ObservableUtils.ioTransformer())
           .subscribe(listener)
    }
}

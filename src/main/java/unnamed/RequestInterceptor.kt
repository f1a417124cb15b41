/*
 * Passes each request through unchanged. It is rebuilt from its own builder with no edits, sent
 * on, and its response returned as is.
 */
package unnamed

import okhttp3.Interceptor
import okhttp3.Response

class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        request =
            request
                .newBuilder()
                .build()
        val proceed = chain.proceed(request)
        return proceed
    }
}

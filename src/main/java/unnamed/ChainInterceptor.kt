package unnamed

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class ChainInterceptor : Interceptor {

    // Rebuilds the outgoing request unchanged and passes it down the chain.
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val requestBuilder = original.newBuilder()
        // The rebuilt request, not the original, is what the rest of the chain receives.
        val request = requestBuilder.build()
        return chain.proceed(request)
    }

}

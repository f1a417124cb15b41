package unnamed

import java.io.IOException

class ChainInterceptor : nu0 {

    // Rebuilds the outgoing request unchanged and passes it down the chain.
    @Throws(IOException::class)
    override fun a(chain: nu0.a): vu0 {
        val original = chain.request()
        val requestBuilder = original.f()
        // The rebuilt request, not the original, is what the rest of the chain receives.
        val request = requestBuilder.a()
        return chain.a(request)
    }

}

/*
 * Wraps OkHttp's logging interceptor and sends each log line to a java.util.logging logger at a
 * level that can be changed.
 */
package unnamed

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import java.util.logging.Logger

/**
 * Logs requests and responses under [tag] through java.util.logging, at the level set by setJulLevel.
 */
class LoggingInterceptor(tag: String) : Interceptor {
    enum class Level { NONE, BASIC, HEADERS, BODY }

    private val logger = Logger.getLogger(tag)
    private var julLevel = java.util.logging.Level.INFO
    /**
     * Reads julLevel for each line, so setJulLevel takes effect for the lines logged after it.
     */
    private val delegate = HttpLoggingInterceptor { logger.log(julLevel, it) }

    fun setLevel(level: Level) {
        // The enum's four names match OkHttp's levels, so valueOf picks the level with the same
        // name.
        delegate.level = HttpLoggingInterceptor.Level.valueOf(level.name)
    }

    fun setJulLevel(level: java.util.logging.Level) {
        julLevel = level
    }

    override fun intercept(chain: Interceptor.Chain): Response = delegate.intercept(chain)
}

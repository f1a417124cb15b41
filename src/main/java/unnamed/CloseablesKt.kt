/*
 * Closes a nullable Closeable, recording any close failure as suppressed on an existing cause.
 */
package unnamed

import java.io.Closeable

internal fun Closeable?.closeSafely(cause: Throwable?) {
    when {
        this == null -> {}
        cause == null -> this.close()
        else ->
            try { this.close() } catch (closeException: Throwable) { cause.addSuppressed(closeException) }
    }
}

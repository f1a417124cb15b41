/*
 * RuntimeException that always carries both a message and a cause.
 */
package unnamed

class WrappedException(message: String, cause: Throwable) : RuntimeException(message, cause)

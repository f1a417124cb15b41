/*
 * An Error, not an Exception, that always carries a message and a cause.
 */
package unnamed

class InternalCoroutineError(message: String, cause: Throwable) : Error(message, cause)

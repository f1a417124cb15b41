/*
 * Exception carrying a string error code alongside its message.
 */
package unnamed

class ErrorCodeException(val code: String, msg: String) : Exception(msg)

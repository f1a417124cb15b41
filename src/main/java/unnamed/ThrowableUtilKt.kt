package unnamed

/**
 * Adds the specified exception to the list of exceptions that were
 * suppressed in order to deliver this exception.
 *
 * @param exception the exception to be added to the list of suppressed exceptions
 */
fun Throwable.addSuppressed(exception: Throwable) {
    // The platform-specific implementation decides how the suppressed exception is recorded.
    PlatformSupport.implementation.addSuppressed(this, exception)
}

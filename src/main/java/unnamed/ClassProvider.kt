package unnamed

/**
 * Source that also exposes the Java class it is backed by.
 */
interface ClassProvider : Source {
    /**
     * Gets the [Class] of this provider.
     */
    fun getJavaClass(): Class<*>
}

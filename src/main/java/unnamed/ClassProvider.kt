package unnamed

import kotlin.reflect.KDeclarationContainer as Source

/**
 * Source that also exposes the Java class it is backed by.
 */
interface ClassProvider : Source {
    /**
     * Gets the [Class] of this provider.
     */
    fun getJavaClass(): Class<*>
}

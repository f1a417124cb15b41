package unnamed

import kotlin.reflect.KDeclarationContainer

/**
 * A declaration container that also exposes the Java class it is backed by.
 */
interface ClassProvider : KDeclarationContainer {
    /**
     * Gets the [Class] of this provider.
     */
    fun getJavaClass(): Class<*>
}

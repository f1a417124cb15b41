/*
 * Wraps Collections.singleton, which returns an immutable one-element Set.
 */
package unnamed

import java.util.Collections

object SetUtils {

    @JvmStatic
    public fun <T> singleton(element: T): Set<T> {
        return Collections.singleton(element)
    }
}

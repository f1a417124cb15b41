/*
 * Adds all elements, handing Collections to bulk addAll; true if anything was added.
 */
package unnamed

inline fun <T> MutableCollection<in T>.addAll(elements: Iterable<T>): Boolean {
    if (elements is Collection) return this.addAll(elements)
    var result = false
    for (item in elements)
        if (add(item))
            result = true
    return result
}

package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Name of a coroutine, kept as an element of its context.
 */
data class CoroutineName(
    /**
     * The coroutine's name.
     */
    val name: String
) : ContextElement(CoroutineName) {
    /**
     * Key for [CoroutineName] instance in the coroutine context.
     */
    companion object Key : CoroutineContext.Key<CoroutineName>

    /**
     * Gives "CoroutineName(io)" for name "io", instead of the data class form
     * "CoroutineName(name=io)".
     */
    public override fun toString(): String = "CoroutineName($name)"
}

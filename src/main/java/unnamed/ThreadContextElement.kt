package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * A [CoroutineContext] [CoroutineContext.Element] that carries a state of type [S].
 */
public interface ThreadContextElement<S: Any> : CoroutineContext.Element {
    /**
     * Returns the state for the given [context].
     */
    public fun updateThreadContext(context: CoroutineContext): S

    /**
     * Hands [oldState] back for the given [context].
     */
    public fun restoreThreadContext(context: CoroutineContext, oldState: S)
}

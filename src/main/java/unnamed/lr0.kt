package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * A [CoroutineContext] [CoroutineContext.Element] that carries a state of type [S].
 */
public interface lr0<S: Any> : CoroutineContext.Element {
    /**
     * Returns the state for the given [context].
     */
    public fun a(context: CoroutineContext): S

    /**
     * Hands [oldState] back for the given [context].
     */
    public fun a(context: CoroutineContext, oldState: S)
}

package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineDispatcher

/**
 * A [Continuation] that can be resumed on a given dispatcher and notifies about its cancellation.
 */
public interface CancellableContinuation<in T> : Continuation<T> {
    /**
     * Resumes this continuation with [value] for the given [dispatcher].
     */
    public fun resumeUndispatched(dispatcher: CoroutineDispatcher, value: T)

    /**
     * Registers a [handler] that is called on cancellation of this continuation.
     */
    public fun invokeOnCancellation(handler: (Throwable?) -> Unit)
}

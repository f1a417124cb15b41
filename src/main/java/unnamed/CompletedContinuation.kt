package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * Continuation standing for a computation that is already complete;
 * it can be neither resumed nor asked for its context.
 */
internal object CompletedContinuation : Continuation<Any> {
    /**
     * Reading the context throws IllegalStateException as well.
     */
    override val context: CoroutineContext
        get() = error("This continuation is already complete")

    /**
     * Always throws, so this must never reach code that resumes it.
     */
    override fun resumeWith(result: Result<Any>) {
        error("This continuation is already complete")
    }

    override fun toString(): String = "This continuation is already complete"
}

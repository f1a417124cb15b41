package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A non-null completion must already use EmptyCoroutineContext, or construction fails with
 * IllegalArgumentException. The reported context is always empty.
 */
internal abstract class RestrictedCoroutine(completion: Continuation<Any?>?) : ResumableContinuation(completion) {
    init {
        if (completion != null) {
            require(completion.context === EmptyCoroutineContext) { "Coroutines with restricted suspension must have EmptyCoroutineContext" }
        }
    }

    override val context: CoroutineContext get() = EmptyCoroutineContext
}

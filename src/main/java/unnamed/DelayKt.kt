package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Delay
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun delay(timeMillis: Long) {
    // Zero or negative delays return at once without suspending.
    if (timeMillis <= 0) return // don't delay
    return suspendCancellableCoroutine { cont: CancellableContinuation<Unit> ->
        cont.context.getDelay().scheduleResumeAfterDelay(timeMillis, cont)
    }
}

/**
 * Uses the dispatcher's own Delay when it implements one, and DefaultDelay otherwise.
 */
internal fun CoroutineContext.getDelay(): Delay = get(ContinuationInterceptor) as? Delay ?: DefaultDelay

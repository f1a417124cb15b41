@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
package unnamed

import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/**
 * Throws the cancellation cause of the context's [Job] if that job is no longer active.
 */
fun CoroutineContext.checkCompletion() {
    val job = get(Job)
    // A context without a Job never throws.
    if (job != null && !job.isActive) throw job.getCancellationException()
}

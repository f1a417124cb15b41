package unnamed

import java.io.Serializable
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/**
 * Base for resumable frames. Each frame computes an outcome in invokeSuspend and hands it to its
 * completion.
 */
internal abstract class ResumableContinuation(
    // Continuation that is resumed with the outcome of this one
    public val completion: Continuation<Any?>?
) : Continuation<Any?>, CoroutineStackFrame, Serializable {

    public open fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The default always throws, so any subclass that is created through this method must
        // override it.
        throw UnsupportedOperationException("create(Any?;Continuation) has not been overridden")
    }

    abstract fun invokeSuspend(result: Result<Any?>): Any?

    open fun releaseIntercepted() {
        // does nothing by default
    }

    // for debugging
    override val callerFrame: CoroutineStackFrame?
        get() = completion as? CoroutineStackFrame

    override fun getStackTraceElement(): StackTraceElement? = DebugStackTrace.getStackTraceElement(this)

    override fun toString(): String = "Continuation at " + (getStackTraceElement() ?: this::class.java.name)

    public final override fun resumeWith(result: Result<Any?>) {
        // Loops instead of recursing while the completion is itself a ResumableContinuation
        var continuation = this
        var param = result
        // Each pass finishes one frame and feeds its outcome to the parent, so nested frames use
        // constant stack depth.
        while (true) {
            with(continuation) {
                probeCoroutineResumed(this)
                val completion = completion!! // fail fast when trying to resume continuation without completion
                val outcome: Result<Any?> =
                    try {
                        val outcome = invokeSuspend(param)
                        // A suspended frame stops here and passes nothing upward until it is
                        // resumed again.
                        if (outcome === COROUTINE_SUSPENDED) return
                        Result.success(outcome)
                    } catch (exception: Throwable) {
                        // Exceptions become failed results for the completion instead of escaping
                        // resumeWith.
                        Result.failure(exception)
                    }
                // Runs once this frame has its outcome, before the outcome moves to the parent.
                releaseIntercepted()
                if (completion is ResumableContinuation) {
                    // Unrolling recursion via loop
                    continuation = completion as ResumableContinuation
                    param = outcome
                } else {
                    // Top-level completion reached -- invoke and return
                    completion.resumeWith(outcome)
                    return
                }
            }
        }
    }
}

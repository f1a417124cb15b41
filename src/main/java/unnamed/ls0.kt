package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/**
 * Coroutine that passes its completion state on to [uCont].
 */
open class ls0<T>(
    context: CoroutineContext,
    @JvmField val uCont: Continuation<T>
) : po0<T>(context, true), CoroutineStackFrame {

    override fun a(state: Any?, mode: Int) {
        // An fp0 state resumes uCont with its cause; any other state resumes it as a value.
        if (state is fp0) {
            val cause = state.a
            // mode 4 passes the cause on unchanged
            val exception = if (mode != 4) ns0.a(cause, uCont) else cause
            jr0.a(uCont, exception, mode)
        } else {
            jr0.b(uCont, state, mode)
        }
    }

    /**
     * The frame that continues after this one is uCont itself.
     */
    final override val callerFrame: CoroutineStackFrame?
        get() = uCont as CoroutineStackFrame?

    final override fun getStackTraceElement(): StackTraceElement? = null

    final override fun k(): Boolean = true

    override fun q(): Int = 2
}

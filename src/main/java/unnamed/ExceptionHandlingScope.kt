package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.handleCoroutineException

internal open class ExceptionHandlingScope(parentContext: CoroutineContext, active: Boolean) :
    AbstractCoroutine<Unit>(parentContext, active) {
    /**
     * Sends the failure to the context's exception handler. Returning true marks it handled.
     */
    override fun handleJobException(exception: Throwable): Boolean {
        handleCoroutineException(context, exception)
        // the exception is handled here
        return true
    }
}

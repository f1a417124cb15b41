package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

// a failure while starting is delivered to the completion
public fun <R, T> (suspend R.() -> T).startCoroutineCancellable(receiver: R, completion: Continuation<T>) {
    try {
        // The coroutine is created unintercepted, then wrapped so its first resume goes through
        // the context's interceptor.
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellable(Unit)
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
    }
}

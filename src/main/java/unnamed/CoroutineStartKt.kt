package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resume

/**
 * Starts a coroutine execution using this function as its body and using the specified [receiver] as its receiver.
 */
public fun <R, T> (suspend R.() -> T).startCoroutine(
    receiver: R, completion: Continuation<T>
) {
    // The coroutine is created unintercepted, then wrapped with the context's interceptor, so its
    // body starts on that dispatcher.
    createCoroutineUnintercepted(receiver, completion).intercepted().resume(Unit)
}

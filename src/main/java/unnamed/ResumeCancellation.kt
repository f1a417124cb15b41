package unnamed

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

class ResumeCancellation(
    continuation: tk0<*>,
    cause: Throwable?,
    handled: Boolean
) : CompletedExceptionally(
    cause ?: CancellationException("Continuation $continuation was cancelled normally"), handled
) {
    @JvmField @Volatile var _resumed = 0 // 0 - initial, 1 - resumed

    /**
     * Only the first caller gets true, because the CAS moves 0 to 1 just once.
     */
    fun tryResume(): Boolean = resumedUpdater.compareAndSet(this, 0, 1)

    companion object {
        val resumedUpdater =
            AtomicIntegerFieldUpdater.newUpdater(ResumeCancellation::class.java, "_resumed")
    }
}

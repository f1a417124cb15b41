package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

class InvokeOnCancelling(
    job: Job,
    private val handler: OneArgCallback<in Throwable?, Unit>
) : JobChildNode<Job>(job) {

    companion object {
        @JvmStatic
        val invokedUpdater: AtomicIntegerFieldUpdater<InvokeOnCancelling> =
            AtomicIntegerFieldUpdater.newUpdater(InvokeOnCancelling::class.java, "_invoked")
    }

    /**
     * The field updater finds this field by name, so it must stay a volatile Int named _invoked.
     */
    @Volatile
    @JvmField
    var _invoked: Int = 0

    override fun invoke2(cause: Throwable?) = onCancel(cause)

    override fun onCancel(cause: Throwable?) {
        // The compare-and-set from 0 to 1 runs the handler at most once, even with repeated or
        // racing calls.
        if (invokedUpdater.compareAndSet(this, 0, 1))
            handler.invoke2(cause)
    }

    override fun toString(): String = "InvokeOnCancelling[${DebugUtils.simpleClassName(this)}@${DebugUtils.hexAddress(this)}]"
}

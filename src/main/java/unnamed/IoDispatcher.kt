package unnamed

import kotlinx.coroutines.CoroutineDispatcher

internal object IoDispatcher : CoroutineDispatcherImpl() {
    /**
     * Parallelism comes from the system property and defaults to 64, or to the processor count
     * when that is higher.
     */
    val dispatcher: CoroutineDispatcher = blocking (
        systemProp(
            name = "kotlinx.coroutines.io.parallelism",
            defaultValue = 64.coerceAtLeast(availableProcessors())
        )
    )

    override fun toString(): String = "DefaultDispatcher"

    /**
     * Prohibit closing of this dispatcher.
     */
    override fun close() {
        throw UnsupportedOperationException("DefaultDispatcher cannot be closed")
    }
}

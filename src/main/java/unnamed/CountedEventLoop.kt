package unnamed

import kotlinx.coroutines.CoroutineDispatcher

/**
 * A [CoroutineDispatcher] that keeps a queue of tasks and counts its users;
 * [shutdown] is called when the count drops to zero after a non-unconfined use.
 */
abstract class CountedEventLoop: CoroutineDispatcher() {
    /**
     * incrementUseCount(true) adds 1 shl 32 and incrementUseCount(false) adds 1. One of each gives
     * 4294967297.
     */
    private var useCount = 0L

    open protected fun shutdown() {}

    open fun getNextTime(): Long {
        val queue = taskQueue
        // 0 means a task can run now; Long.MAX_VALUE means nothing is queued.
        return if (queue != null && !queue.isEmpty) 0L else Long.MAX_VALUE
    }

    fun enqueue(task: ScheduledTask<*>) {
        var queue = taskQueue
        // The queue is created on the first enqueue.
        if (queue == null) {
            queue = RingBuffer()
            taskQueue = queue
        }
        queue.addLast(task)
    }

    /**
     * True once the count reaches 1 shl 32 (4294967296).
     */
    private val isCompleted: Boolean get() = useCount >= useCountStep(shutdownPending = true)
    protected val isQueueEmpty: Boolean get() = taskQueue?.isEmpty ?: true

    /**
     * Runs at most one task on the calling thread. Returns false when nothing is queued.
     */
    fun runNextTask(): Boolean = taskQueue?.removeFirst()?.run { run(); true } ?: false

    private fun useCountStep(shutdownPending: Boolean) = if (shutdownPending) 1L shl 32 else 1L
    private var taskQueue: RingBuffer<ScheduledTask<*>>? = null

    // set once a non-unconfined user has been counted
    private var shutdownPending = false

    fun incrementUseCount(unconfined: Boolean = false) {
        useCount += useCountStep(unconfined)
        if (!unconfined) shutdownPending = true
    }

    fun decrementUseCount(unconfined: Boolean) {
        useCount -= useCountStep(unconfined)
        // Stays live while any user remains.
        if (useCount > 0) return
        if (ASSERTIONS_ENABLED && useCount != 0L) throw AssertionError()
        // shutdown runs only after at least one incrementUseCount(false), because shutdownPending
        // is never reset.
        if (shutdownPending) shutdown()
    }
}

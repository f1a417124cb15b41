package unnamed

import java.util.concurrent.RejectedExecutionException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

internal open class CoroutineDispatcherImpl(
    private val corePoolSize: Int,
    private val maxPoolSize: Int,
    private val idleWorkerKeepAliveNs: Long,
    private val schedulerName: String
) : CloseableDispatcher() {
    /**
     * Same as the primary constructor, with the keep-alive fixed to IDLE_WORKER_KEEP_ALIVE_NS.
     */
    constructor(
        corePoolSize: Int = CORE_POOL_SIZE,
        maxPoolSize: Int = MAX_POOL_SIZE,
        schedulerName: String = "DefaultDispatcher"
    ) : this(corePoolSize, maxPoolSize, IDLE_WORKER_KEEP_ALIVE_NS, schedulerName)

    /**
     * Built once from the constructor parameters.
     */
    private var coroutineScheduler = createScheduler()

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        try {
            coroutineScheduler.dispatch(block)
        } catch (e: RejectedExecutionException) {
            // A rejected block is handed to DefaultExecutor so that it still runs.
            DefaultExecutor.dispatch(context, block)
        }
    }

    private fun createScheduler() = CoroutineScheduler(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, schedulerName)

    /**
     * Returns a dispatcher for probably blocking tasks that runs at most [parallelism] of them at once.
     */
    fun blocking(parallelism: Int): CoroutineDispatcher {
        // Zero or negative parallelism throws IllegalArgumentException.
        require(parallelism > 0) { "Expected positive parallelism level, but have $parallelism" }
        // The limited view shares this scheduler and marks its tasks as PROBABLY_BLOCKING.
        return LimitingDispatcher(this, parallelism, TaskMode.PROBABLY_BLOCKING)
    }

    /**
     * Dispatches [block] onto the scheduler with the given task [context].
     * Falls back to [DefaultExecutor] when the scheduler rejects the task.
     */
    fun dispatchWithContext(block: Runnable, context: TaskContext, tailDispatch: Boolean) {
        try {
            coroutineScheduler.dispatch(block, context, tailDispatch)
        } catch (e: RejectedExecutionException) {
            // The fallback wraps the block together with its TaskContext, so the context travels
            // with it.
            DefaultExecutor.enqueue(coroutineScheduler.createTask(block, context))
        }
    }
}

/*
 * Declares signatures only: stopping, wrapping runnables, pulling, timed release of a target,
 * persisting, binding a thread, and reading a millisecond time.
 */
package unnamed

public interface TaskScheduler {
    public fun stop()

    public fun wrapRunnable(runnable: Runnable): Runnable

    public fun pull()

    public fun scheduleRelease(target: Any, timeMillis: Long)

    public fun persist()

    public fun acquireAndPull()

    public fun bindThread(thread: Thread)

    public fun getTimeMillis(): Long
}

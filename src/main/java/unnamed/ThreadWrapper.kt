package unnamed

public class ThreadWrapper(public val thread: Thread) : CoroutineDispatcherBase() {
    /**
     * Always returns the wrapped thread, whichever thread calls.
     */
    override fun currentThread(): Thread = thread
}

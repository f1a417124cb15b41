package unnamed

/**
 * Runs a Runnable as a scheduler task and always signals its context afterwards.
 */
internal class BlockTask(
    @JvmField val block: Runnable,
    submissionTime: Long,
    taskContext: TaskContext
) : Task(submissionTime, taskContext) {
    override fun run() {
        try {
            block.run()
        } finally {
            // Runs even when block throws, so the context is finished on failure too.
            taskContext.afterTask()
        }
    }

    override fun toString() = "Task[${block.classSimpleName()}@${block.identityHash()}, $submissionTime, $taskContext]"
}

package unnamed

/**
 * Classifies tasks by whether they may call blocking operations.
 */
enum class DispatchMode {
    /**
     * Non-blocking mode.
     */
    NON_BLOCKING,

    /**
     * Mode for tasks that may call blocking operations.
     */
    PROBABLY_BLOCKING
}

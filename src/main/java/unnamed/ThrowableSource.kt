package unnamed

/**
 * A [Throwable] that can supply another throwable of its own type [T].
 */
internal interface ThrowableSource<out T> where T : Throwable, T : ThrowableSource<T> {
    /**
     * Returns that throwable, or `null` if there is none.
     */
    fun nextThrowable(): T?
}

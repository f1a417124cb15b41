package unnamed

/**
 * Handler for a cause that may be null: the one-argument callback's invoke, for a Throwable.
 */
abstract class ThrowableHandler : OneArgCallback<Throwable?, Unit> {
    abstract override fun invoke(cause: Throwable?)
}

package unnamed

/**
 * Handler for a cause that may be null. Subclasses must supply both invoke and the inherited
 * invoke2.
 */
abstract class ThrowableHandler2 : OneArgCallback<Throwable?, Unit> {

    abstract fun invoke(cause: Throwable?)
}

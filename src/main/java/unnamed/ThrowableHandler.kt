package unnamed

/**
 * Can also be passed where a (Throwable) -> Unit function is expected; handleException accepts
 * null.
 */
abstract class ThrowableHandler : ErrorHandlerBase(), Function1<Throwable, Unit>{

    abstract fun handleException(error: Throwable?)

}

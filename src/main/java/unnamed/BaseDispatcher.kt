package unnamed

/**
 * Open class that adds nothing to DispatcherBase.
 */
open class BaseDispatcher : DispatcherBase()

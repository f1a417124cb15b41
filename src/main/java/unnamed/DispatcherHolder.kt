package unnamed

internal object DispatcherHolder {
    @JvmStatic
    val dispatcher: TaskDispatcher = DefaultScheduler.instance
}

package unnamed

import kotlinx.coroutines.DisposableHandle as Handle

/**
 * Handle that also reports whether it takes a given throwable.
 */
interface ExceptionHandler : Handle {
    // 判断异常是否由当前Handler处理
    fun handles(throwable: Throwable): Boolean
}

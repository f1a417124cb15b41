package unnamed

import kotlinx.coroutines.DisposableHandle

/**
 * A disposable handle that also reports whether it takes a given throwable.
 */
interface ExceptionHandler : DisposableHandle {
    // 判断异常是否由当前Handler处理
    fun handles(throwable: Throwable): Boolean
}

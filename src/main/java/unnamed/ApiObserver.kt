/*
 * Turns the raw string emitted by an RxJava stream into typed callbacks. onNext parses the string
 * into the subclass's type argument for onData, and onError maps HTTP and network exceptions to a
 * code and message for onFailure. An optional dialog is shown on subscription and dismissed on
 * either terminal event.
 */
package unnamed

import android.app.Dialog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.lang.reflect.ParameterizedType
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

/**
 * Http 请求"订阅者"的抽象类，主要用于统一请求响应处理
 */
abstract class ApiObserver<T> : Observer<String> {
    /**
     * This is read reflectively on the first onNext. A subclass must extend ApiObserver directly
     * with a plain class, such as ApiObserver<User>, or this cast throws.
     */
    private val tClass by lazy { (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T> }
    private var dialog: Dialog? = null

    constructor()

    constructor(dialog: Dialog?) {
        this.dialog = dialog
    }

    final override fun onSubscribe(d: Disposable) {
        this.dialog?.show()
    }

    final override fun onNext(t: String) {
        // A String target skips parsing and passes the body through unchanged.
        if (tClass == String::class.java) {
            onData(t as T)
        } else {
            try {
                // A null parse result and a thrown exception both report code "000".
                JsonParser.parse(t, tClass)?.let { obj ->
                    onData(obj)
                } ?: run {
                    onFailure("000", "数据转化异常")
                }
            } catch (e: Exception) {
                onFailure("000", e.message.toString())
            }
        }
    }

    /**
     * 请求成功回调，且返回数据
     */
    open fun onData(data: T) {}

    /**
     * 请求失败回调，返回错误码和错误信息
     */
    open fun onFailure(code: String, msg: String) {

    }

    override fun onComplete() {
        this.dialog?.dismiss()
    }

    override fun onError(e: Throwable) {
        this.dialog?.dismiss()
        // 401 maps to "400001", and the listed 4xx and 5xx codes map to "-1". Any other status,
        // such as 400, passes its own number "400" with the exception message.
        if (e is HttpException) {
            val code = e.code()
            val msg = e.message
            when (code) {
                401 -> {
                    onFailure("400001", "app00177")
                }
                403, 404, 407, 408 -> {
                    onFailure("-1", "app00236")
                }
                500, 501, 502, 503, 504 -> {
                    onFailure("-1", "app00237")
                }
                else -> {
                    onFailure(e.code().toString(), msg ?: "")
                }
            }
        } else if (e is UnknownHostException) {
            onFailure("-1", "app00238")
        } else if (e is SocketTimeoutException) {
            onFailure("-1", "app00239")
        } else if (e is ConnectException) {
            onFailure("-1", "app00238")
        } else {
            // The message prefers XUtils.instance.errors, then the exception message, then "".
            val code = if (e is ErrorCodeException) e.code else "000"
            onFailure(
                code,
                XUtils.instance.errors[e]?:e.message ?: ""
            )
        }
    }


}

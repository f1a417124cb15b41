/*
 * Bundles RxJava helpers: one shared transformer that moves subscription and disposal onto the io
 * scheduler and delivery onto the Android main thread, and a wrapper that turns a string function
 * into an Observable.
 */
package unnamed

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object ObservableUtils {

    // region 基本封装
    fun <T> ioTransformer(): ObservableTransformer<T, T> = IoSchedulerTransformer as ObservableTransformer<T, T>

    /**
     * A single stateless instance serves every element type, since the operators never touch item
     * values.
     */
    object IoSchedulerTransformer : ObservableTransformer<Any, Any> {
        override fun apply(upstream: Observable<Any>): Observable<Any> {
            return upstream
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
    // endregion

    fun transform(str: String, onTransformer: (String) -> String): Observable<String> {
        // onTransformer runs immediately on the caller's thread, not at subscription; a thrown
        // exception becomes an error Observable.
        return try {
            Observable.just(onTransformer(str))
        }catch (e:Exception){
            Observable.error(e)
        }
    }
}

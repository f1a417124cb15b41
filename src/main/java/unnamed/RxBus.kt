package unnamed

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxBus {
    /**
     * PublishSubject delivers only events posted after a subscriber attaches; earlier posts are
     * dropped.
     */
    val subject: PublishSubject<Any> = PublishSubject.create()
    fun post(o: Any) {
        subject.onNext(o)
    }

    fun toObservable(): Observable<Any> = subject

    companion object {
        /**
         * Shared bus created on first access; lazy initialisation is synchronized by default.
         */
        val default by lazy {
            RxBus()
        }

        /** Other names callers use for [default]. */
        fun getInstance(): RxBus = default
        fun getDefaultBus(): RxBus = default
        val subject: RxBus get() = default
    }

}

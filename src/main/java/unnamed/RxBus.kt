/*
 * Shared event bus where post pushes any object to one PublishSubject, and subscribers get only
 * later posts.
 */
package unnamed

import io.reactivex.subjects.PublishSubject

class RxBus {
    val subject: PublishSubject<Any> = PublishSubject.create()
    fun post(o: Any) {
        subject.onNext(o)
    }

    companion object {
        private val default by lazy {
            RxBus()
        }

        fun getInstance(): RxBus = default
    }

}

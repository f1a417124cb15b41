package unnamed

import kotlin.Function as Callback

/**
 * A callback that takes one argument of type P1 and returns R through invoke2.
 */
interface OneArgCallback<P1, R> : Callback<R> {

    fun invoke2(input: P1): R
}

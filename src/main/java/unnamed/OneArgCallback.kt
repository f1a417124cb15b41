package unnamed

/**
 * A callback that takes one argument of type P1 and returns R.
 */
interface OneArgCallback<P1, R> : Function<R> {

    operator fun invoke(input: P1): R
}

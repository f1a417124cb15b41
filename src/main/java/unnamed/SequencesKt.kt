/*
 * Exposes an iterator as a Sequence that returns that same iterator each time, wrapped only once
 * in OnceSequence.
 */
package unnamed

fun <T> Iterator<T>.asSequence(): Sequence<T> {
    return object : Sequence<T> {
        override fun iterator(): Iterator<T> = this@asSequence
    }.constrainOnce()
}

fun <T> Sequence<T>.constrainOnce(): Sequence<T> {
    return if (this !is OnceSequence<*>) OnceSequence(this) else this
}

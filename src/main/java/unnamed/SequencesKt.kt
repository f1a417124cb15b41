package unnamed

import kotlin.sequences.Sequence as ElementSequence

fun <T> Iterator<T>.asSequence(): ElementSequence<T> {
    return object : ElementSequence<T> {
        /**
         * The sequence hands out this same iterator, so it allows only one pass.
         */
        override fun iterator(): Iterator<T> = this@asSequence
    }.constrainOnce()
}

fun <T> ElementSequence<T>.constrainOnce(): ElementSequence<T> {
    // A sequence that is already constrained comes back as is, not wrapped twice.
    return if (this !is OnceSequence<*>) OnceSequence(this) else this
}

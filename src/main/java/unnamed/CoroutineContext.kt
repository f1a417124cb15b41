package unnamed

/**
 * Persistent context for the coroutine. It is an indexed set of [Element] instances.
 * Every element in this set has a unique [Key].
 */
interface CoroutineContext {
    /**
     * Returns the element with the given [key] from this context or `null`.
     */
    public operator fun <E : Element> get(key: Key<E>): E?

    /**
     * Accumulates entries of this context starting with [initial] value and applying [operation]
     * to current accumulator value and each element of this context.
     */
    public fun <R> fold(initial: R, operation: (R, Element) -> R): R

    /**
     * Returns a context containing elements from this context and elements from  other [context].
     * The elements from this context with the same key as in the other one are dropped.
     */
    public operator fun plus(context: CoroutineContext): CoroutineContext {
        // Adding the empty context returns this unchanged; otherwise each element replaces any
        // accumulated element with the same key.
        return if (context === EmptyCoroutineContext) this else context.fold(this) { acc, element ->
            val removed = acc.minusKey(element.key)
            // If nothing is left after removing the key, the element alone is the context, since
            // an element is a singleton context.
            if (removed === EmptyCoroutineContext) element else {
                // the interceptor is always kept as the last element
                val interceptor = removed[ContinuationInterceptor]
                if (interceptor == null) CombinedContext(removed, element) else {
                    val left = removed.minusKey(ContinuationInterceptor)
                    // The interceptor is taken out and appended after the new element, so it stays
                    // outermost in the chain.
                    if (left === EmptyCoroutineContext) CombinedContext(element, interceptor) else
                        CombinedContext(CombinedContext(left, element), interceptor)
                }
            }
        }
    }

    /**
     * Returns a context containing elements from this context, but without an element with
     * the specified [key].
     */
    public fun minusKey(key: Key<*>): CoroutineContext

    /**
     * Key for the elements of [CoroutineContext]. [E] is a type of element with this key.
     */
    public interface Key<E : Element>

    /**
     * An element of the [CoroutineContext]. An element of the coroutine context is a singleton context by itself.
     */
    public interface Element : CoroutineContext {
        /**
         * A key of this coroutine context element.
         */
        public val key: Key<*>

        /**
         * Matches only its own key; the cast relies on a Key<E> being used only by elements of
         * type E.
         */
        public override fun <E : Element> get(key: Key<E>): E? {
            @Suppress("UNCHECKED_CAST")
            return if (this.key == key) this as E else null
        }

        /**
         * A single element means operation runs exactly once.
         */
        public override fun <R> fold(initial: R, operation: (R, Element) -> R): R {
            return operation(initial, this)
        }

        /**
         * Removing its own key leaves the empty context; any other key leaves this element.
         */
        public override fun minusKey(key: Key<*>): CoroutineContext {
            return if (this.key == key) EmptyCoroutineContext else this
        }
    }
}

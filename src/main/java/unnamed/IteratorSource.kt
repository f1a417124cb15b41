package unnamed

/**
 * A source of values that can be iterated over.
 */
interface IteratorSource<T> {
    /**
     * The operator modifier lets a source be used directly in a for loop.
     */
    operator fun iterator(): Iterator<T>
}

package unnamed

inline fun <T> arrayIterator(array: Array<T>): Iterator<T> {
    // Each call builds a new ArrayElementIterator over the given array.
    return ArrayElementIterator(array)
}

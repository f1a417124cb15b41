package unnamed

private val EMPTY_ARRAY: Array<Any?> = emptyArray()

internal fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        return EMPTY_ARRAY
    }
    val iterator = collection.iterator()
    // The size is only a hint; the iterator decides the final length, and the array grows or
    // shrinks to match.
    if (!iterator.hasNext()) {
        return EMPTY_ARRAY
    }
    var result = arrayOfNulls<Any>(size)
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) {
                return result
            }
            // Collection's iterator is giving more elements than its size, grow the array.
            result = result.copyOf(newCapacity(index))
        } else if (!iterator.hasNext()) {
            // shrink to size
            return result.copyOf(index)
        }
    }
}

internal fun toArrayInto(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    // A null array is rejected with NullPointerException, following Java's toArray(T[]) contract.
    if (array == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        if (array.size > 0) {
            // When the caller's array is reused, a null in slot 0 marks the end of an empty
            // result.
            array[0] = null
        }
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.size > 0) {
            array[0] = null
        }
        return array
    }
    var result = if (size <= array.size) {
        array
    } else {
        @Suppress("UNCHECKED_CAST")
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    }

    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) {
                return result
            }
            // Collection's iterator is giving more elements than its size, grow the array.
            result = result.copyOf(newCapacity(index))
        } else if (!iterator.hasNext()) {
            if (result === array) {
                // Elements fit into the given array: mark the end with null
                array[index] = null
                return array
            }
            // shrink to size
            return result.copyOf(index)
        }
    }
}

// grow by x * 1.5, capped at Int.MAX_VALUE - 2
private fun newCapacity(size: Int): Int {
    // Example: size 10 gives 31 ushr 1 = 15. If size * 3 overflows, the result is no larger than
    // size, and that case takes the cap.
    val newCapacity = (size * 3 + 1).ushr(1)
    if (newCapacity <= size) {
        if (size >= Int.MAX_VALUE - 2) {
            throw OutOfMemoryError()
        }
        return Int.MAX_VALUE - 2
    }
    return newCapacity
}

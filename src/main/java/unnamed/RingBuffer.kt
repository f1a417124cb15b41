package unnamed

/**
 * The buffer wraps its indices, so it does not shift its elements on each add/remove operation.
 */
internal open class RingBuffer<T : Any> {
    /**
     * The size stays a power of two, so masking with size - 1 wraps the indices; grow doubles it.
     */
    private var buffer = arrayOfNulls<Any?>(16)
    private var head = 0
    private var tail = 0

    /**
     * Adds an element at the end of this buffer.
     */
    fun addLast(element: T) {
        buffer[tail] = element
        tail = (tail + 1) and (buffer.size - 1)
        // The buffer never stays full. When tail reaches head it grows at once, so head == tail
        // always means empty.
        if (tail == head) grow()
    }

    /**
     * Returns `true` if this buffer is empty.
     */
    val isEmpty: Boolean get() = head == tail

    /**
     * Removes the element at the beginning of this buffer or returns `null` if this buffer is empty.
     */
    fun removeFirstOrNull(): T? {
        if (head == tail) return null
        val element = buffer[head]
        buffer[head] = null
        head = (head + 1) and (buffer.size - 1)
        @Suppress("UNCHECKED_CAST")
        return element as T
    }

    private fun grow() {
        val n = buffer.size
        val new = arrayOfNulls<Any?>(n * 2)
        // With n=16 and head=5, slots 5..15 move to 0..10 and slots 0..4 move to 11..15, so tail
        // becomes 16.
        buffer.copyInto(new, 0, head, n)
        buffer.copyInto(new, n - head, 0, head)
        buffer = new
        head = 0
        tail = n
    }
}

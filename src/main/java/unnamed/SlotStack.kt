/*
 * A fixed-size slot array with one cursor shared by push and pop, which both advance it. reset
 * rewinds the cursor so pushed values read back in order.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class SlotStack internal constructor(
    @get:JvmName("getContext")
    val context: CoroutineContext, size: Int
) {

    internal var slots: Array<Any?> = arrayOfNulls(size)

    internal var index = 0

    /**
     * Resets the read/write position to the first slot.
     */
    fun reset() {
        index = 0
    }

    internal fun pop(): Any? = slots[index++]

    internal fun push(any: Any?) {
        slots[index++] = any
    }

}

/*
 * Walks chars from first toward last by step, holding the position as an Int code and a flag that
 * says whether anything is left.
 */
package unnamed

class CharRangeIterator(first: Char, last: Char, val step: Int) : CharIterator() {
    private val finalElement: Char = last
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private var next: Int = if (hasNext) first.toInt() else finalElement.toInt()

    override fun hasNext(): Boolean = hasNext

    override fun nextChar(): Char {
        val value = next
        // Reaching last ends iteration: 'a' to 'c' with step 1 yields a, b, c, then hasNext turns
        // false.
        if (value == finalElement.toInt()) {
            if (!hasNext) throw kotlin.NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value.toChar()
    }
}

/*
 * Infix and range helpers for Int and Long: picking the larger or smaller value, clamping into a
 * closed range, and building descending or half-open progressions.
 */
package unnamed

/**
 * 将一个数字和另一个数字进行比较，返回较大的数字。
 */
public infix fun Int.maxOf(other: Int): Int = if (this < other) other else this

/**
 * 将该值限制在 [minimumValue, maximumValue] 范围内。
 */
public fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    // Throws when the range is empty. Otherwise, for example, 15.coerceIn(0, 10) returns 10 and
    // -3.coerceIn(0, 10) returns 0.
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    return when {
        this < minimumValue -> minimumValue
        this > maximumValue -> maximumValue
        else -> this
    }
}

/**
 * 将一个数字和另一个数字进行比较，返回较大的数字。
 */
public infix fun Long.maxOf(other: Long): Long = if(this >= other) this else other

/**
 * 将一个数字和另一个数字进行比较，返回较小的数字。
 */
public infix fun Int.minOf(other: Int): Int = if(this <= other) this else other

/**
 * 将一个数字和另一个数字进行比较，返回较小的数字。
 */
public infix fun Long.minOf(other: Long): Long = if(this <= other) this else other

/**
 * 返回从该值到 to 的降序数列，步长为 -1。
 */
public infix fun Int.downTo(to: Int): IntProgression {
    // Steps by -1 from this down to the target inclusive, so 5 downTo 2 gives 5, 4, 3, 2, while 2
    // downTo 5 gives an empty progression.
    return IntProgression.fromClosedRange(this, to, -1)
}

public infix fun Int.until(to: Int): IntRange {
    // Do not use a.rangeTo(b - 1) to avoid overflow
    if (to <= Int.MIN_VALUE) return IntRange.EMPTY
    // Here to is above Int.MIN_VALUE, so to - 1 cannot wrap. For example, 3 until 6 gives 3..5,
    // and 6 until 6 gives the empty range 6..5.
    return this .. (to - 1).toInt()
}

package unnamed

internal class FloatRange(override val start: Float, override val endInclusive: Float) : ValueRange<Float> {
    /**
     * Checks whether the range is empty.
     */
    val isEmpty: Boolean get() { return !(start <= endInclusive) }

    override fun equals(other: Any?): Boolean {
        // All empty ranges are equal and hash to -1, whatever their bounds.
        return other is FloatRange && (isEmpty && other.isEmpty ||
                start == other.start && endInclusive == other.endInclusive)
    }

    override fun hashCode(): Int {
        return if (isEmpty) -1 else 31 * start.hashCode() + endInclusive.hashCode()
    }

    override fun toString(): String = "$start..$endInclusive"
}

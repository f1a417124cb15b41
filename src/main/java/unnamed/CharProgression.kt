package unnamed

/**
 * A progression of values of type `Char`.
 */
public open class CharProgression
/**
 * Creates CharProgression within the specified bounds of a closed range.
 *
 * The progression starts with the [first] element and goes toward the [last] element in steps of [step].
 *
 * @param start First element in progression
 * @param endInclusive Last element in the progression
 * @param step Step of the progression
 * @throws IllegalArgumentException if [step] is zero.
 */ internal constructor(
    start: Char,
    endInclusive: Char,
    step: Int
) : Iterable<Char> {
    // This check runs before the properties below are initialised, so a bad step never reaches
    // lastElement.
    init {
        // A zero step would never move toward last. Int.MIN_VALUE cannot be negated, because its
        // negation overflows back to itself.
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
        if (step == Int.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
    }

    /**
     * The first element in the progression.
     */
    public val first: Char = start

    /**
     * The last element in the progression.
     */
    public val last: Char = ProgressionMath.lastElement(start.toInt(), endInclusive.toInt(), step).toChar()

    /**
     * The step of the progression.
     */
    public val step: Int = step

    /**
     * Returns an iterator that steps through the elements of this progression.
     */
    override fun iterator(): CharIterator = CharRangeIterator(first, last, step)

    companion object
}

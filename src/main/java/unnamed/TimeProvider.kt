package unnamed

/**
 * Supplies a time value.
 */
internal abstract class TimeProvider {

    /**
     * Each subclass chooses where the time comes from and its unit.
     */
    abstract fun currentTime(): Long
}

package unnamed

/**
 * Marker value for an operation that has not been decided yet.
 */
val NO_DECISION: Any = Symbol("NO_DECISION")

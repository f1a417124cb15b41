package unnamed

/**
 * Adds no members; a DisplayItem can be used wherever an ErrorCallback is expected.
 */
interface DisplayItem : ErrorCallback

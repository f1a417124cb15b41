package unnamed

/**
 * Marker contract that adds nothing beyond ErrorCallback.
 */
interface ViewContract : ErrorCallback

package unnamed

/**
 * The device screen as its presenter sees it: it adds no members to ErrorCallback.
 */
interface DeviceView : ErrorCallback

package unnamed

/** Marker of a contract between a screen and its presenter. */
interface BaseContract
